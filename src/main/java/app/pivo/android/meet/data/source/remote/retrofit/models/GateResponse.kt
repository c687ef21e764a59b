/*
 * Holds the gate configuration that Gson fills from JSON: the app id, platform, API and socket
 * hosts, and one UrlData per sign-in or room endpoint. Every constructor parameter has a default,
 * so Kotlin emits a no-arg constructor, and keys missing from the JSON keep their built-in values.
 */
package app.pivo.android.meet.data.source.remote.retrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Several JSON keys differ from the property names: logInWithEmail fills signInWithEmail, and
 * register fills signUp. The createRoom and deleteRoom defaults share one path.
 */
data class GateResponse(
    @SerializedName("appId")
    var appId: String = "YOUR_APP_ID",
    @SerializedName("platform")
    var platform: String = "prod",
    @SerializedName("apiHost")
    var apiHost: String = "https://api.meetapp.example",
    @SerializedName("socketHost")
    var socketHost: String = "https://signaling.meetapp.example",
    @SerializedName("logInWithEmail")
    var signInWithEmail: UrlData = UrlData("/aun/p/authn/login", "v100"),
    @SerializedName("logInWithFacebook")
    var signInWithFacebook: UrlData = UrlData("/aun/p/authn/callback/facebook", "v100"),
    @SerializedName("logInWithGoogle")
    var signInWithGoogle: UrlData = UrlData("/aun/p/authn/callback/google", "v100"),
    @SerializedName("logOut")
    var signOut: UrlData = UrlData("/aun/authn/logout", "v100"),
    @SerializedName("register")
    var signUp: UrlData = UrlData("/aun/p/authn/register", "v100"),
    @SerializedName("refreshToken")
    var refreshToken: UrlData = UrlData("/aun/p/authn/refresh", "v100"),
    @SerializedName("resetPassword")
    var resetPassword: UrlData = UrlData("/aun/p/authn/getpassresetlink", "v100"),
    @SerializedName("resendVerificationEmail")
    var resendVerificationEmail: UrlData = UrlData("/aun/p/authn/resendverifyemail", "v100"),
    @SerializedName("createRoom")
    var createRoom: UrlData = UrlData("/mt/meet/rooms", "v100"),
    @SerializedName("getTokenForRoom")
    var getTokenForRoom: UrlData = UrlData("/mt/meet/token/host", "v100"),
    @SerializedName("deleteRoom")
    var deleteRoom: UrlData = UrlData("/mt/meet/rooms", "v100")
) : GenericResponse {
    // Always true, because every field falls back to a default, so no content is checked.
    override fun hasRequiredData(): Boolean {
        return true
    }
}
