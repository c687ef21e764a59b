/*
 * Models the login and token responses as one sealed hierarchy, so hasRequiredData can check each
 * shape exhaustively. LoginData nests Tokens and User. User builds a display name from its filled
 * fields, and Tokens decodes the access token as a JWT to judge expiry.
 */
package app.pivo.android.meet.data.source.remote.retrofit.models

import com.auth0.android.jwt.JWT
import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.concurrent.TimeUnit

sealed class LoginResponse : GenericResponse {

    override fun hasRequiredData(): Boolean {
        // No else branch is needed because the class is sealed. User always passes, while
        // LoginData and Tokens pass only when their nested fields are non-null, even if those
        // strings are empty.
        return when (this) {
            is LoginData -> this.user != null && tokens != null
            is User -> true
            is Tokens -> this.accessToken != null && this.refreshToken != null
        }
    }

    data class LoginData(
        @SerializedName("tokens")
        val tokens: Tokens? = null,

        @SerializedName("user")
        val user: User? = null,
    ) : LoginResponse()

    data class User(
        @SerializedName("userName")
        val userName: String? = null,

        @SerializedName("email")
        val email: String? = null,

        @SerializedName("firstName")
        val firstName: String? = null,

        @SerializedName("lastName")
        val lastName: String? = null,

        @SerializedName("createdAt")
        val createdAt: String? = null,
    ) : LoginResponse() {
        val displayUserName: String
            get() {
                // Takes the first match in this order: full name, first name, last name, userName,
                // email. For example, firstName "Ann" with an empty lastName gives "Ann", and with
                // nothing set the result is an empty string.
                return when {
                    !this.firstName.isNullOrEmpty() && !this.lastName.isNullOrEmpty() ->
                        "$firstName $lastName"

                    !firstName.isNullOrEmpty() ->
                        "$firstName"

                    !lastName.isNullOrEmpty() ->
                        "$lastName"

                    !userName.isNullOrEmpty() ->
                        "$userName"

                    !email.isNullOrEmpty() ->
                        "$email"

                    else ->
                        ""
                }
            }

    }

    data class Tokens(
        @SerializedName("token")
        val token: String? = null,

        @SerializedName("accessToken")
        val accessToken: String? = null,

        @SerializedName("refreshToken")
        val refreshToken: String? = null,
    ) : LoginResponse() {

        fun isEmpty(): Boolean {
            // This is stricter than hasRequiredData, because an empty string also counts as
            // missing here.
            return this.accessToken.isNullOrEmpty() || this.refreshToken.isNullOrEmpty()
        }

        fun isTokenExpired(): Boolean {
            if (isEmpty()) {
                return true
            } else {
                // This runs only when both tokens are non-empty, so accessToken is non-null at
                // this point.
                val expiresAt = JWT(this.accessToken!!).expiresAt
                // Expiry uses a 100-second margin: 90 seconds left gives 90 <= 100, which reports
                // expired, while 300 seconds left reports valid.
                val nowDate = Date(System.currentTimeMillis())
                //token considered as expired 100 seconds earlier than actual expiry date
                return (TimeUnit.MILLISECONDS.toSeconds(expiresAt!!.time - nowDate.time) <= 100)
            }
        }

    }
}
