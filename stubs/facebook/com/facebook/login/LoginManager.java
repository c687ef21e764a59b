/*
 * Stand-in for the Facebook SDK's LoginManager (plain stand-in for a sign-in service). It holds the
 * one Facebook user that can sign in here; a test sets it with setUser. Signing in grants what was
 * asked and makes that user's token current; logOut clears it.
 */
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.LinkedHashSet;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private JSONObject user;
    private String userToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The user who signs in next; a null id leaves nobody to sign in (the login is cancelled). */
    public void setUser(String id, String name, String email, String token) {
        try {
            user = id == null ? null : new JSONObject().put("id", id).put("name", name).put("email", email);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        userToken = token;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** The held user's "me" data when the token is theirs, else null. */
    public JSONObject userFor(AccessToken token) {
        if (user == null || !token.getToken().equals(userToken)) {
            return null;
        }
        try {
            return new JSONObject(user.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public void logIn(Collection<String> permissions, FacebookCallback<LoginResult> callback) {
        if (user == null) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(userToken, user.optString("id"));
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token, new LinkedHashSet<>(permissions)));
    }
}
