package com.tellalin.bmap.rx.user;

import android.content.Context;
import android.util.Pair;

import com.gigya.socialize.android.GSAPI;
import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.ui.c.AccountManager;
import com.tellalin.bmap.ui.mode.ModeCheck;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bmap.ui.util.SupportHelper;

/**
 * The account as the Application sets it up (AccountManager over the "gigya" prefs, as its
 * UiHelper does), and a sign-in through the sign-in stand-in's login screen. The app's analytics
 * (the EventLogger the account reports to) is not in the build: a quiet one stands in for it.
 */
public final class SignIn {

    private SignIn() {
    }

    public static AccountManager initialize(Context context) {
        QuietEventLogger.install();
        AccountManager.initialize(context, new PrefsStorage(context));
        return AccountManager.get();
    }

    public static void signIn(String uid, String email) {
        GSAPI.setSignedInUser(uid, email);
        AccountManager.get().showLoginScreen();
    }

    /** Ends a session a test left open (the sign-in stand-in is a process singleton). */
    public static void signOut() {
        GSAPI.setSignedInUser(null, null);
        if (GSAPI.getInstance().getSession() != null) {
            GSAPI.getInstance().logout();
        }
    }

    private static final class PrefsStorage implements AccountManager.AccountStorage {
        private final Context context;
        private final ModeCheck createAccount;

        PrefsStorage(Context context) {
            this.context = context;
            createAccount = SupportHelper.newCreateAccountState(context);
        }

        @Override
        public String getValue(String key) {
            return PrefsHelper.getGigyaString(context, key);
        }

        @Override
        public void putValue(String key, String value) {
            PrefsHelper.setGigyaString(context, key, value);
        }

        @Override
        public boolean isSelectable() {
            return createAccount.isSelectable();
        }

        @Override
        public void select() {
            createAccount.select();
        }
    }

    /** Stands in for the app's analytics, which is not in the build: logs nothing. */
    static final class QuietEventLogger extends EventLogger {
        static void install() {
            set(new QuietEventLogger());
        }

        @Override
        public void logEventWithParams(String eventName, Pair<String, Object>... params) {
        }

        @Override
        public void logEventWithLabelAndParams(String eventName, String name, Pair<String, Object>... params) {
        }

        @Override
        public void flush() {
        }

        @Override
        public void logMessage(String tag, String message) {
        }
    }
}
