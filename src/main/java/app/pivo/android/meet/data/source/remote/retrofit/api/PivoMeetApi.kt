/*
 * Declares the Retrofit calls that create a temporary room, fetch a room's token and delete a
 * room. Each call suspends and returns a Response for the caller to check.
 */
package app.pivo.android.meet.data.source.remote.retrofit.api

import app.pivo.android.meet.data.source.remote.retrofit.models.CreateTempRoomResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.Wrapper

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Interface Name: PivoMeetApi
 * Interface Description: Interface describing the different backend pivo meet requests
 */
interface PivoMeetApi {

    @POST("{url}")
    suspend fun createTempRoom(
        @Path(value = "url", encoded = true) url: String,
        @Query("version") version: String
    ): Response<Wrapper<CreateTempRoomResponse>>

    /**
     * roomName is encoded as a single segment: url "a/b", roomName "x y" and version "3" give GET
     * a/b/x%20y?version=3. The reply uses the same wrapper type as createTempRoom.
     */
    @GET("{url}/{roomName}")
    suspend fun getToken(
        @Path(value = "url", encoded = true) url: String,
        @Path("roomName") roomName: String,
        @Query("version") version: String
    ): Response<Wrapper<CreateTempRoomResponse>>

    @DELETE("{url}/{roomName}")
    suspend fun deleteRoom(
        @Path(value = "url", encoded = true) url: String,
        @Path("roomName") roomName: String,
        @Query("version") version: String
    ): Response<Wrapper<Any>>

}
