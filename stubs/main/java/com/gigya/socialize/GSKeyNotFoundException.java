// Stand-in for the sign-in SDK's GSKeyNotFoundException (com.gigya.socialize): thrown by GSObject
// when a key is missing.
package com.gigya.socialize;

public class GSKeyNotFoundException extends Exception {
    public GSKeyNotFoundException(String message) {
        super(message);
    }
}
