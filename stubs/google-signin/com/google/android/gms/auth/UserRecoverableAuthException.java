/*
 * Stand-in for Google auth's UserRecoverableAuthException (plain stand-in for a sign-in service):
 * carries the screen that would let the user fix the problem.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
