/*
 * Declares login and verification resend, each exposed as a flow of network results.
 */
package app.pivo.android.meet.domains.usecase

import app.pivo.android.meet.data.source.remote.retrofit.models.LoginRequest
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkData
import kotlinx.coroutines.flow.Flow

interface LoginUseCase {
    fun login(loginRequest: LoginRequest): Flow<NetworkData<LoginResponse.LoginData>>

    /**
     * The payload is typed Any, giving callers no specific body type.
     */
    fun resendVerification(email: String): Flow<NetworkData<Any>>
}
