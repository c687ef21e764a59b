/*
 * Creates temporary rooms, fetches room tokens and deletes rooms through PivoMeetApi. Each call
 * reads its endpoint url and version from db.gate(), the store that GateRepositoryImpl writes with
 * saveGate. The two Flow methods run inside flowSafe, pass the response to parseWithWrapper and
 * emit the unwrapped body through emitUnwrappedData. deleteRoom instead suspends on the call
 * directly.
 */
package app.pivo.android.meet.domains.repository.impl

import app.pivo.android.meet.data.source.remote.retrofit.api.PivoMeetApi
import app.pivo.android.meet.data.source.remote.retrofit.models.CreateTempRoomResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkData
import app.pivo.android.meet.data.source.remote.retrofit.models.unwrap
import app.pivo.android.meet.domains.repository.PivoMeetRepository
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.emitUnwrappedData
import app.pivo.android.meet.util.extensions.flowSafe
import app.pivo.android.meet.util.parseWithWrapper

import dagger.Reusable

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

@Reusable
class PivoMeetRepositoryImpl @Inject constructor
    (private val db: DB, private val pivoMeetApi: PivoMeetApi): PivoMeetRepository {
    override fun createTempRoom(): Flow<NetworkData<CreateTempRoomResponse>> {
        return flowSafe {
            val response = pivoMeetApi.createTempRoom(
                db.gate().createRoom.url,
                db.gate().createRoom.version
            )
            parseWithWrapper(response) {
                // A null body skips emission, so this block emits nothing for it.
                response.body()?.let {
                    emitUnwrappedData(it.unwrap())
                }
            }
        }
    }

    // Token responses reuse CreateTempRoomResponse, so collectors of both flows handle one type.
    override fun getToken(roomName: String): Flow<NetworkData<CreateTempRoomResponse>> {
        return flowSafe {
            val response = pivoMeetApi.getToken(
                db.gate().getTokenForRoom.url,
                roomName,
                db.gate().getTokenForRoom.version
            )
            parseWithWrapper(response) {
                response.body()?.let {
                    emitUnwrappedData(it.unwrap())
                }
            }
        }
    }

    // Returns no data: the call's result is dropped, and any exception from it is not caught here.
    override suspend fun deleteRoom(roomName: String) {
        pivoMeetApi.deleteRoom(
            db.gate().deleteRoom.url,
            roomName,
            db.gate().deleteRoom.version
        )
    }
}
