// Stand-in for the sign-in SDK's GSAccountsEventListener (com.gigya.socialize.android.event).
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSAccountsEventListener {
    void onLogin(GSObject account, Object source);

    void onLogout(Object source);
}
