/*
 * Fetches the gate configuration from GateApi, hands the response body to db.saveGate, then emits
 * it wrapped as NetworkData. The whole sequence runs inside a flowSafe block, and
 * parseWithNoWrapper handles the response. The body is used as returned, without the unwrap step
 * the room repository applies.
 */
package app.pivo.android.meet.domains.repository.impl

import app.pivo.android.meet.data.source.remote.retrofit.api.GateApi
import app.pivo.android.meet.data.source.remote.retrofit.models.GateResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkData
import app.pivo.android.meet.domains.repository.GateRepository
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.extensions.flowSafe
import app.pivo.android.meet.util.parseWithNoWrapper

import dagger.Reusable

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

@Reusable
class GateRepositoryImpl @Inject constructor(private val gateApi: GateApi, private val db: DB): GateRepository {

    override fun gate(): Flow<NetworkData<GateResponse>> =
        flowSafe {
            // The client name, environment and version are fixed, so every collection asks for the
            // same gate.
            val response = gateApi.getGate("pivo-meet-android", "prod", "v101")
            parseWithNoWrapper(response) {
                // Cache the gate configuration before emitting it
                db.saveGate(response.body()!!)
                emit(NetworkData.data(response.body()!!))
            }
        }
}
