package com.tellalin.bmap.rx.user;

import android.content.Context;

import com.gigya.socialize.android.GSAPI;
import com.tellalin.bmap.ui.c.AccountManager;

/**
 * The account as the Application sets it up (AccountManager over the "gigya" prefs), and a
 * sign-in through the sign-in stand-in's login screen.
 */
public final class SignIn {

    private SignIn() {
    }

    public static AccountManager initialize(Context context) {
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
}
