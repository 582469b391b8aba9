/*
 * Holds a numeric error code and message sent to account event subscribers.
 */
package com.tellalin.bmap.ui.c;

public class AccountError {
    public final int code;
    public final String message;

    public AccountError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
