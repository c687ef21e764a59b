/*
 * Wraps the remote authentication API in cold flows: each call reads the endpoint URL and version
 * from the gate stored in `db`, sends the request through `authApi`, and hands the response to
 * `parseWithWrapper`, which emits the unwrapped body through `flowSafe`. Only login and token
 * refresh write back to `db`, saving user data and tokens before emitting, so later calls that
 * read the stored tokens see the new values. Nothing runs until a flow is collected, and each
 * collection repeats the request.
 */
package app.pivo.android.meet.domains.repository.impl

import app.pivo.android.meet.data.source.remote.retrofit.api.AuthApi
import app.pivo.android.meet.data.source.remote.retrofit.models.Login
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginRequest
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkData
import app.pivo.android.meet.data.source.remote.retrofit.models.RegistrationRequest
import app.pivo.android.meet.data.source.remote.retrofit.models.ResetRequest
import app.pivo.android.meet.data.source.remote.retrofit.models.extractLoginData
import app.pivo.android.meet.data.source.remote.retrofit.models.extractTokensLoginData
import app.pivo.android.meet.data.source.remote.retrofit.models.extractTokensTokens
import app.pivo.android.meet.data.source.remote.retrofit.models.extractUserData
import app.pivo.android.meet.data.source.remote.retrofit.models.unwrap
import app.pivo.android.meet.domains.repository.AuthRepository
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.emitUnwrappedData
import app.pivo.android.meet.util.extensions.flowSafe
import app.pivo.android.meet.util.parseWithWrapper

import dagger.Reusable

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

/**
 * Dagger may reuse this instance but does not promise a single one, so the class keeps no state of
 * its own beyond the injected API and database.
 */
@Reusable
class AuthRepositoryImpl @Inject constructor(
    private val authApi: AuthApi,
    private val db: DB
): AuthRepository {

    /**
     * The stored gate, read on each call, so the paths follow the gate once it has answered.
     */
    private val gateData get() = db.gate()

    override fun login(loginRequest: LoginRequest): Flow<NetworkData<LoginResponse.LoginData>> = flowSafe {
        val response = when(loginRequest.loginType) {
            // The email path calls `db.gate()` directly rather than through `gateData`, which
            // reads the same stored gate, so both forms give the same URL and version.
            Login.EMAIL -> authApi.login(db.gate().signInWithEmail.url, db.gate().signInWithEmail.version, loginRequest)
            Login.FACEBOOK -> authApi.loginFB(gateData.signInWithFacebook.url, gateData.signInWithFacebook.version, loginRequest)
            Login.GOOGLE -> authApi.loginGG(gateData.signInWithGoogle.url, gateData.signInWithGoogle.version, loginRequest)
            else -> null
        }
        // Unknown login types produce no request and no emission
        if (response != null) {
            parseWithWrapper(response) {
                // A null body emits nothing, and user data and tokens are saved before the
                // emission, so a collector that reacts to the result already finds them stored.
                response.body()?.let {
                    db.saveUserData(it.extractUserData())
                    db.saveTokens(it.extractTokensLoginData())
                    emitUnwrappedData(it.extractLoginData())
                }
            }
        }
    }

    override fun refreshToken(): Flow<NetworkData<LoginResponse.Tokens>> = flowSafe {
        // The stored tokens go out as the request body, and the tokens that come back replace them
        // before the result is emitted.
        val response = authApi.refreshToken(gateData.refreshToken.url, gateData.refreshToken.version, db.getTokens())
        parseWithWrapper(response) {
            response.body()?.let {
                db.saveTokens(it.extractTokensTokens())
                emitUnwrappedData(it.unwrap())
            }
        }
    }


    override fun registration(deviceId: String, firstName: String, lastName:String,  email: String, password: String, types: List<String>): Flow<NetworkData<Any>> = flowSafe {
        // The password fills two argument positions of the request, and the `types` argument is
        // not passed on.
        val registrationRequest =  RegistrationRequest(email, password, password, deviceId, firstName, lastName)
        val response = authApi.registration(gateData.signUp.url, gateData.signUp.version, registrationRequest)
        parseWithWrapper(response) {
            response.body()?.let {
                emitUnwrappedData(it.unwrap())
            }
        }
    }

    override fun resendVerification(email: String): Flow<NetworkData<Any>> {
        return flowSafe {
            val response =
                authApi.resendVerificationEmail(gateData.resendVerificationEmail.url, gateData.resendVerificationEmail.version, email)
            // Unlike login, this path and the reset path write nothing to the database and only
            // emit the unwrapped body.
            parseWithWrapper(response) {
                response.body()?.let {
                    emitUnwrappedData(it.unwrap())
                }
            }
        }
    }

    override fun reset(email: String): Flow<NetworkData<Any>> {
        return flowSafe {
            val response = authApi.reset(gateData.resetPassword.url, gateData.resetPassword.version, ResetRequest(email))
            parseWithWrapper(response) {
                response.body()?.let {
                    emitUnwrappedData(it.unwrap())
                }
            }
        }
    }

    /**
     * Answers from the stored tokens alone, with no network call, so it reports true whenever
     * tokens are stored.
     */
    override fun hasToken():Boolean = !db.getTokens().isEmpty()

}
