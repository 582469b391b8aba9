/*
 * Acts as the app's user session on top of the Gigya accounts library. Login and logout callbacks
 * update the cached account and user, persist the user's UID and email through AccountStorage, and
 * push AccountEvents onto one shared event stream, while plugin errors and failed account updates
 * push AccountErrors onto the same stream. Subscribers read typed slices of that stream on the
 * Android main thread. initialize must run before get, which casts the session UserSession holds.
 */
package com.tellalin.bmap.ui.c;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tellalin.bmap.rx.job.ModeSyncJob;
import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.rx.user.User;
import com.tellalin.bmap.rx.user.UserSession;
import com.tellalin.bmap.rx.util.AppInfo;
import com.tellalin.bmap.ui.AppResources;
import com.tellalin.bmap.ui.mode.ModeCheck;
import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSPluginFragment;
import com.gigya.socialize.android.GSSession;
import com.gigya.socialize.android.event.GSAccountsEventListener;
import com.gigya.socialize.android.event.GSPluginListener;

import rx.Emitter;
import rx.Observable;

public class AccountManager extends UserSession {
    public static void initialize(Context context, AccountStorage storage) {
        set(new AccountManager(context, storage));
    }

    public static AccountManager get() {
        return (AccountManager) UserSession.get();
    }

    private final GSAPI gigya = GSAPI.getInstance();
    private final AccountStorage storage;

    /**
     * Current emitter of the shared stream, set when it gains a subscriber and cleared on
     * unsubscribe; callbacks copy it into a local before the null check so a concurrent clear
     * cannot null it between check and use, and events raised while it is null are dropped.
     */
    volatile Emitter<? super Object> subscriber;
    private volatile Observable<? super Object> eventObservable;
    private boolean loggedInBefore;

    /**
     * Last account from a successful login; the logout event carries it before it is cleared.
     */
    GSObject loggedInAccount;
    User user;

    private AccountManager(Context context, AccountStorage storage) {
        // The library gets a wrapper context so every activity it launches clears the task above
        // it.
        gigya.initialize(new ClearTopContext(context),
                context.getString(AppResources.MarketingNames.gigya_api_key));
        this.storage = storage;
        setUpListeners();
    }

    private void setUpListeners() {
        // parseBoolean gives false for a missing value or anything but "true", so a first run
        // counts as never logged in.
        loggedInBefore = Boolean.parseBoolean(storage.getValue(IKeys.LOGGED_IN_BEFORE));

        gigya.setLoginBehavior(GSAPI.LoginBehavior.WEBVIEW_DIALOG);

        gigya.setAccountsEventListener(new GSAccountsEventListener() {
            @Override
            public void onLogin(GSObject account, Object source) {
                // A missing errorCode counts as 0; a login with a non-zero code changes nothing
                // and emits nothing.
                if (account.getInt("errorCode", 0) == 0) {
                    loggedInAccount = account;
                    // toUser returns null when UID or the profile email is missing, and
                    // setUser(null) then wipes the stored UID and email.
                    setUser(toUser(account));
                    markLoggedInBefore();
                    AccountEvent event = new AccountEvent(account, source, true);

                    Emitter<? super Object> subscriber = AccountManager.this.subscriber;
                    if (subscriber != null) {
                        subscriber.onNext(event);
                    }

                    reportUser();
                }
            }

            private User toUser(GSObject account) {
                try {
                    String uid = account.getString("UID");
                    String email = ((GSObject) account.get("profile")).get("email").toString();
                    return new User(uid, email);
                } catch (GSKeyNotFoundException e) {
                    return null;
                }
            }

            @Override
            public void onLogout(Object source) {
                AccountEvent event = new AccountEvent(loggedInAccount, source, false);
                loggedInAccount = null;
                setUser(null);

                Emitter<? super Object> subscriber = AccountManager.this.subscriber;
                if (subscriber != null) {
                    subscriber.onNext(event);
                }

                showLoginScreen();
                EventLogger.get().flush();
            }
        });
    }

    @Override
    public synchronized User getUser() {
        User user = null;

        if (isLoggedIn()) {
            if (this.user == null) {
                String uid = storage.getValue(IKeys.UID);

                if (!TextUtils.isEmpty(uid)) {
                    user = new User(uid, storage.getValue(IKeys.EMAIL));
                }

                this.user = user;

                if (user == null) {
                    gigya.logout();
                }
            }

            user = this.user;
        } else {
            this.user = null;
        }

        return user;
    }

    /**
     * A non-null user is persisted and triggers both a one-time and a periodic mode sync; null
     * writes null for both keys to clear them.
     */
    synchronized void setUser(User user) {
        this.user = user;
        if (user != null) {
            storage.putValue(IKeys.UID, user.name);
            storage.putValue(IKeys.EMAIL, user.email);
            ModeSyncJob.scheduleOnce();
            ModeSyncJob.schedulePeriodic();
        } else {
            storage.putValue(IKeys.UID, null);
            storage.putValue(IKeys.EMAIL, null);
        }
    }

    /**
     * Logged-in users get the profile screens; others get registration-login, and users who never
     * logged in start on the register screen.
     */
    public void showLoginScreen() {
        GSObject params = new GSObject();

        if (isLoggedIn()) {
            params.put("screenSet", "Default-ProfileUpdate");
        } else {
            params.put("screenSet", "Default-RegistrationLogin");

            if (!wasLoggedInBefore()) {
                params.put("startScreen", "gigya-register-screen");
            }
        }

        gigya.showPluginDialog("accounts.screenSet", params, new GSPluginListener() {
            @Override
            public void onLoad(GSPluginFragment gsPluginFragment, GSObject object) {
            }

            @Override
            public void onError(GSPluginFragment gsPluginFragment, GSObject object) {
                Emitter<? super Object> subscriber = AccountManager.this.subscriber;
                if (subscriber != null) {
                    // Missing fields fall back to code 0 and an empty message.
                    subscriber.onNext(new AccountError(object.getInt("errorCode", 0),
                            object.getString("errorMessage", "")));
                }
            }

            @Override
            public void onEvent(GSPluginFragment gsPluginFragment, GSObject object) {
                onPluginEvent(object);
            }
        }, (canceled, object) -> {});

        storage.select();
        EventLogger.get().logEventWithLabel(null, "Account");
    }

    public boolean isLoggedIn() {
        GSSession session = gigya.getSession();
        // A session counts only if it exists and is still valid.
        return session != null && session.isValid();
    }

    GSObject getCurrentLoggedInAccount() {
        return loggedInAccount;
    }

    public boolean wasLoggedInBefore() {
        return loggedInBefore;
    }

    void markLoggedInBefore() {
        loggedInBefore = true;
        storage.putValue(IKeys.LOGGED_IN_BEFORE, Boolean.toString(true));
    }

    public Observable<AccountEvent> observeAccountEvents() {
        return eventsOfType(AccountEvent.class);
    }

    /**
     * Only "fieldChanged" events carrying both a field and a value go on, and of those only
     * data.subscribe has any effect.
     */
    void onPluginEvent(GSObject object) {
        if (object == null) {
            return;
        }

        if ("fieldChanged".equals(object.getString("eventName", null))) {
            String field = object.getString("field", null);
            String value = object.getString("value", null);
            if (field != null && value != null) {
                onFieldChanged(field, value);
            }
        }
    }

    private void onFieldChanged(String field, String value) {
        if ("data.subscribe".equals(field)) {
            setSubscribed(Boolean.parseBoolean(value));
        }
    }

    /**
     * When not logged in the preference is not sent at all. The request passes a 30000 timeout
     * value, and only a non-zero response code is emitted, as an AccountError; success is silent.
     */
    private void setSubscribed(boolean subscribed) {
        // send the subscription preference if logged in
        if (isLoggedIn()) {
            GSObject params = new GSObject();
            GSObject data = new GSObject();
            data.put("subscribe", subscribed);
            params.put("data", data);
            gigya.sendRequest("accounts.setAccountInfo", params, (method, response, context) -> {
                Emitter<? super Object> subscriber = AccountManager.this.subscriber;
                if (subscriber != null && response.getErrorCode() != 0) {
                    subscriber.onNext(new AccountError(response.getErrorCode(),
                            response.getErrorMessage()));
                }
            }, new Object(), 30000);
        }
    }

    /**
     * Matches the exact class, so subclass instances do not pass; the unchecked cast follows that
     * filter.
     */
    private <T> Observable<T> eventsOfType(final Class<T> type) {
        return getEventObservable()
                .filter(obj -> type.equals(obj.getClass()))
                .map(obj -> (T) obj);
    }

    /**
     * Lazily builds the stream with double-checked locking on the volatile field. share keeps a
     * single upstream subscription, so one emitter feeds all subscribers; when the last one
     * leaves, doOnUnsubscribe clears both fields and the next call builds a new stream. Up to 16
     * undelivered events are buffered, and on overflow the oldest is dropped and reported.
     */
    private Observable<? super Object> getEventObservable() {
        if (eventObservable == null) {
            synchronized (this) {
                if (eventObservable == null) {
                    eventObservable = Observable.create(
                            subscriber -> this.subscriber = subscriber, Emitter.BackpressureMode.NONE)
                            .doOnUnsubscribe(() -> {
                                synchronized (AccountManager.this) {
                                    subscriber = null;
                                    eventObservable = null;
                                }
                            })
                            .onBackpressureBuffer(16, () -> reportDroppedEvent(), rx.BackpressureOverflow.ON_OVERFLOW_DROP_OLDEST)
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .share();
                }
            }
        }

        return eventObservable;
    }

    private void reportDroppedEvent() {
        if (AppInfo.get().isDebug()) {
            // Debug builds attach a fresh exception so the log shows where the drop was reported.
            timber.log.Timber.w(new RuntimeException(""), "Event Emission Dropped");
        } else {
            timber.log.Timber.w("Event Emission Dropped");
        }
    }

    void reportUser() {
        User user = getUser();
        if (user != null) {
            EventLogger.get().logMessage(user.name, user.email);
        }
    }

    /**
     * Wraps the application context, adds FLAG_ACTIVITY_CLEAR_TOP to every activity launch, and
     * returns itself as its application context so launches through that path keep the flag.
     */
    private static class ClearTopContext extends ContextWrapper {
        ClearTopContext(Context context) {
            super(context.getApplicationContext());
        }

        @Override
        public void startActivity(Intent intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            super.startActivity(intent);
        }

        @Override
        public void startActivity(Intent intent, Bundle options) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            super.startActivity(intent, options);
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }
    }

    private interface IKeys {
        String UID = "UID";
        String EMAIL = "email";
        String LOGGED_IN_BEFORE = "_logged_in_before_";
    }

    /**
     * String key-value store for account state; a null value is written to clear a key.
     */
    public interface AccountStorage extends ModeCheck {
        void putValue(String key, String value);
        String getValue(String key);
    }
}
