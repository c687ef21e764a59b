/*
 * Declares the Retrofit calls for three login variants, logout, token refresh, registration,
 * verification email resend and reset. The caller passes each endpoint path as an encoded url
 * segment, which is resolved against the base URL with a version query parameter added. All calls
 * except refresh are suspend functions returning Response. HTTP error statuses therefore come back
 * as values for the caller to check, while network failures throw.
 */
package app.pivo.android.meet.data.source.remote.retrofit.api

import app.pivo.android.meet.data.source.remote.retrofit.models.LoginRequest
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.RegistrationRequest
import app.pivo.android.meet.data.source.remote.retrofit.models.ResetRequest
import app.pivo.android.meet.data.source.remote.retrofit.models.Wrapper

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Interface Name: AuthApi
 * Interface Description: Interface describing the different backend authentication requests
 */
interface AuthApi {

    /**
     * With encoded = true, slashes in url stay literal: url "a/b" with version "3" becomes POST
     * base + a/b?version=3. An unencoded path would turn that slash into %2F.
     */
    @POST("{url}")
    suspend fun login(
        @Path(value = "url", encoded = true) url: String,
        @Query("version") version: String,
        @Body data: LoginRequest
    ): Response<Wrapper<LoginResponse.LoginData>>

    @POST("{url}")
    suspend fun loginFB(
        @Path(value = "url", encoded = true) url: String,
        @Query("version") version: String,
        @Body user: LoginRequest
    ): Response<Wrapper<LoginResponse.LoginData>>

    @POST("{url}")
    suspend fun loginGG(
        @Path(value = "url", encoded = true) url: String,
        @Query("version") version: String,
        @Body user: LoginRequest
    ): Response<Wrapper<LoginResponse.LoginData>>

    /**
     * Response<Unit> ignores any body, so only the status matters.
     */
    @GET("{url}")
    suspend fun logout(
        @Path(value = "url", encoded = true) url: String,
        @Query("version") version: String
    ): Response<Unit>

    /**
     * This call is not suspend; it returns a Call that the caller must execute or enqueue, which
     * lets it run outside coroutines. Otherwise it matches refreshToken.
     */
    @POST("{url}")
    fun refresh(
        @Path(value = "url", encoded = true) url: String,
        @Query("version") version: String,
        @Body data: LoginResponse.Tokens
    ): Call<Wrapper<LoginResponse.Tokens>>

    @POST("{url}")
    suspend fun refreshToken(
        @Path(value = "url", encoded = true) url: String,
        @Query("version") version: String,
        @Body data: LoginResponse.Tokens
    ): Response<Wrapper<LoginResponse.Tokens>>

    @POST("{url}")
    suspend fun registration(
        @Path(value = "url", encoded = true) url: String,
        @Query("version") version: String,
        @Body data: RegistrationRequest
    ): Response<Wrapper<Any>>

    /**
     * Sends email as a form field in an application/x-www-form-urlencoded body rather than as
     * JSON.
     */
    @FormUrlEncoded
    @POST("{url}")
    suspend fun resendVerificationEmail(
        @Path(value = "url", encoded = true) url: String,
        @Query("version") version: String,
        @Field("email") email: String
    ): Response<Wrapper<Any>>

    @POST("{url}")
    suspend fun reset(
        @Path(value = "url", encoded = true) url: String,
        @Query("version") version: String,
        @Body data: ResetRequest
    ): Response<Wrapper<Any>>

}
