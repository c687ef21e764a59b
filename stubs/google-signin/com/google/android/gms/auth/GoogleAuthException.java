/*
 * Stand-in for Google auth's GoogleAuthException (plain stand-in for a sign-in service).
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
