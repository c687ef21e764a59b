/*
 * Stand-in for the Facebook SDK's Profile (plain stand-in for a sign-in service): the signed-in
 * user's id and name.
 */
package com.facebook;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

public class Profile {

    private final String id;
    private final String name;

    private Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The user of the current token, or null when nobody is signed in. */
    public static Profile getCurrentProfile() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        JSONObject user = token == null ? null : LoginManager.getInstance().userFor(token);
        return user == null ? null : new Profile(user.optString("id"), user.optString("name"));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
