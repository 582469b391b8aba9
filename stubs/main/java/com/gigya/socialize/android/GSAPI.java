// Stand-in for the sign-in SDK's GSAPI (com.gigya.socialize.android), which no registry serves. It
// talks to no server: the user who signs in is the one handed to setSignedInUser (by a run or a test).
// Opening the login screen set then completes a login for that user: a valid session starts and the
// accounts listener gets the account (UID, profile.email). With no user handed, the dialog is
// dismissed as canceled. Only the members the app calls.
package com.gigya.socialize.android;

import android.content.Context;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSAccountsEventListener;
import com.gigya.socialize.android.event.GSDialogListener;
import com.gigya.socialize.android.event.GSPluginListener;

import java.util.UUID;

public class GSAPI {

    public enum LoginBehavior {
        BROWSER, WEBVIEW_DIALOG
    }

    private static final GSAPI INSTANCE = new GSAPI();
    private static String pendingUid;
    private static String pendingEmail;

    private Context context;
    private String apiKey;
    private LoginBehavior loginBehavior = LoginBehavior.BROWSER;
    private GSAccountsEventListener accountsEventListener;
    private GSSession session;
    private GSObject account;

    public static GSAPI getInstance() {
        return INSTANCE;
    }

    /** Names the user whom the next login screen signs in; null uid means nobody signs in. */
    public static synchronized void setSignedInUser(String uid, String email) {
        pendingUid = uid;
        pendingEmail = email;
    }

    public void initialize(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    public String getAPIKey() {
        return apiKey;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void setAccountsEventListener(GSAccountsEventListener listener) {
        this.accountsEventListener = listener;
    }

    public GSSession getSession() {
        return session;
    }

    public void logout() {
        if (session != null) {
            session.invalidate();
        }
        session = null;
        account = null;
        if (accountsEventListener != null) {
            accountsEventListener.onLogout(this);
        }
    }

    public void showPluginDialog(String plugin, GSObject params, GSPluginListener pluginListener,
                                 GSDialogListener dialogListener) {
        GSPluginFragment fragment = new GSPluginFragment(plugin);
        if (pluginListener != null) {
            pluginListener.onLoad(fragment, params);
        }
        String uid;
        String email;
        synchronized (GSAPI.class) {
            uid = pendingUid;
            email = pendingEmail;
        }
        boolean loginScreen = "accounts.screenSet".equals(plugin)
                && (session == null || !session.isValid());
        if (loginScreen && uid != null) {
            GSObject profile = new GSObject();
            if (email != null) {
                profile.put("email", email);
            }
            GSObject newAccount = new GSObject();
            newAccount.put("errorCode", 0);
            newAccount.put("UID", uid);
            newAccount.put("profile", profile);
            session = new GSSession(UUID.randomUUID().toString());
            account = newAccount;
            if (accountsEventListener != null) {
                accountsEventListener.onLogin(newAccount, this);
            }
            if (dialogListener != null) {
                dialogListener.onDismiss(false, newAccount);
            }
        } else if (dialogListener != null) {
            dialogListener.onDismiss(true, null);
        }
    }

    /**
     * Answers at once: with a valid session, accounts.setAccountInfo stores its data on the account
     * and succeeds; without one, the request fails as unauthorized.
     */
    public void sendRequest(String method, GSObject params, GSResponseListener listener, Object userContext,
                            int timeoutMs) {
        GSResponse response;
        if (session == null || !session.isValid()) {
            response = new GSResponse(403005, "Unauthorized user", null);
        } else {
            if ("accounts.setAccountInfo".equals(method) && account != null && params != null
                    && params.containsKey("data")) {
                account.put("data", safeGet(params, "data"));
            }
            response = new GSResponse(0, "OK", account);
        }
        if (listener != null) {
            listener.onGSResponse(method, response, userContext);
        }
    }

    private static Object safeGet(GSObject object, String key) {
        try {
            return object.get(key);
        } catch (Exception e) {
            return null;
        }
    }
}
