/*
 * Holds the login request body for Gson: each sent field carries its JSON key, app defaults to
 * "meet", and loginType is @Transient, so Gson leaves it out of the JSON.
 */
package app.pivo.android.meet.data.source.remote.retrofit.models

import com.google.gson.annotations.SerializedName

data class LoginRequest(

    @SerializedName("email")
    var email: String = "",

    @SerializedName("password")
    var password: String = "",

    @SerializedName("deviceId")
    var deviceId: String = "",

    @SerializedName("app")
    var app: String = "meet",

    @SerializedName("clientId")
    var clientId: String = "",

    @SerializedName("access_token")
    var accessToken: String = "",

    @Transient
    var loginType: Int = 0,
)
