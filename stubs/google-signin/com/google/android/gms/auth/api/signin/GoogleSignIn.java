/*
 * Stand-in for Google sign-in's GoogleSignIn (plain stand-in for a sign-in service). It holds the
 * one Google account on this device; a test sets it with setDeviceAccount. A sign-in screen result
 * with data signs that account in; a result without data, or no account, fails with status 12501
 * (cancelled).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount deviceAccount;
    static GoogleSignInAccount signedIn;

    public static void setDeviceAccount(GoogleSignInAccount account) {
        deviceAccount = account;
        signedIn = null;
    }

    public static GoogleSignInAccount getDeviceAccount() {
        return deviceAccount;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || deviceAccount == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        signedIn = deviceAccount;
        return Tasks.forResult(deviceAccount);
    }
}
