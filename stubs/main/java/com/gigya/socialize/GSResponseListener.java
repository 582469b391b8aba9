// Stand-in for the sign-in SDK's GSResponseListener (com.gigya.socialize): receives a request's answer.
package com.gigya.socialize;

public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}
