/*
 * Declares calls to create a temporary room, fetch a token by room name, and delete a room.
 */
package app.pivo.android.meet.domains.usecase

import app.pivo.android.meet.data.source.remote.retrofit.models.CreateTempRoomResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkData
import kotlinx.coroutines.flow.Flow

interface RoomUseCase {
    fun createTempRoom(): Flow<NetworkData<CreateTempRoomResponse>>
    /**
     * Returns the same response type as temporary-room creation.
     */
    fun getToken(roomName: String): Flow<NetworkData<CreateTempRoomResponse>>
    /**
     * Deletion suspends and returns nothing instead of emitting a flow.
     */
    suspend fun deleteRoom(roomName: String)
}
