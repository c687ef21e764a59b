/*
 * Stand-in for Google auth's GoogleAuthUtil (plain stand-in for a sign-in service): hands out the
 * token of the Google account that GoogleSignIn holds, for that account's e-mail only.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;

public class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        GoogleSignInAccount held = GoogleSignIn.getDeviceAccount();
        if (held == null || account.name == null || !account.name.equals(held.getEmail())) {
            throw new GoogleAuthException("No such Google account on this device.");
        }
        return held.getIdToken();
    }
}
