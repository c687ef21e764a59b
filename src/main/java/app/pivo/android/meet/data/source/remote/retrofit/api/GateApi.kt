package app.pivo.android.meet.data.source.remote.retrofit.api

import app.pivo.android.meet.data.source.remote.retrofit.models.GateResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * Interface Name: GateApi
 * Interface Description: Interface describing the different backend gate requests
 */
interface GateApi {

    /**
     * The leading slash resolves the path from the host root and drops any path in the base URL.
     * The result is not wrapped in Wrapper.
     */
    @Headers("Accept: application/json")
    @GET("/{appId}/{platform}/{apiVersion}")
    suspend fun getGate(
        @Path("appId") appId: String,
        @Path("platform") platform: String,
        @Path("apiVersion") apiVersion: String
    ): Response<GateResponse>

}
