/*
 * Stand-in for the Facebook SDK's LoginResult (plain stand-in for a sign-in service).
 */
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * Carries the token and granted permissions of a login; the Facebook SDK's class also carries the
 * denied permissions, which this one has no field for.
 */
public class LoginResult {

    private final AccessToken accessToken;
    private final Set<String> recentlyGrantedPermissions;

    LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions) {
        this.accessToken = accessToken;
        this.recentlyGrantedPermissions = recentlyGrantedPermissions;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return recentlyGrantedPermissions;
    }
}
