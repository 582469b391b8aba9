// Stand-in for the sign-in SDK's GSSession (com.gigya.socialize.android): the signed-in session.
package com.gigya.socialize.android;

public class GSSession {
    private final String token;
    private boolean valid = true;

    public GSSession(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isValid() {
        return valid;
    }

    void invalidate() {
        valid = false;
    }
}
