/*
 * Sign-up request body that Gson writes under the SerializedName keys. app has a default value, so
 * callers may leave it out, and no field is checked here.
 */
package app.pivo.android.meet.data.source.remote.retrofit.models

import com.google.gson.annotations.SerializedName

data class RegistrationRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("passwordConfirm") val passwordConfirm: String,
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("firstName") val firstName: String,
    @SerializedName("lastName") val lastName: String,
    @SerializedName("app") val app: String = "meet"
)
