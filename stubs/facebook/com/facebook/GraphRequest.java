/*
 * Stand-in for the Facebook SDK's GraphRequest (plain stand-in for a sign-in service): the "me"
 * request answers with the user the stand-in holds for the token ({"id", "name", "email"}), or null
 * for a token it does not know, on the main thread.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject user = accessToken == null ? null : LoginManager.getInstance().userFor(accessToken);
            callback.onCompleted(user, new GraphResponse(user));
        });
    }
}
