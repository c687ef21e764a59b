/*
 * Declares one call that takes no arguments and emits refreshed tokens as a flow of network
 * results.
 */
package app.pivo.android.meet.domains.usecase

import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkData
import kotlinx.coroutines.flow.Flow

interface RefreshTokenUseCase {

    fun refreshToken(): Flow<NetworkData<LoginResponse.Tokens>>
}
