package app.pivo.android.meet.data.source.remote.retrofit.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A saved room, as DB.getRoomList() reads it.
 */
data class SaveRoomResponse(
    @SerializedName("roomName") val roomName: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("token") val token: String? = null
) : Serializable
