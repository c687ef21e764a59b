/*
 * Declares a single call that yields the gate response as a flow of network results.
 */
package app.pivo.android.meet.domains.usecase

import app.pivo.android.meet.data.source.remote.retrofit.models.GateResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkData
import kotlinx.coroutines.flow.Flow

interface GateUseCase {
    fun gate(): Flow<NetworkData<GateResponse>>
}
