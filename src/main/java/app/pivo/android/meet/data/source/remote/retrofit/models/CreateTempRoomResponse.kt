/*
 * Holds the room name, url and token read by Gson from a temp-room creation response, and builds a
 * link to share from the room name.
 */
package app.pivo.android.meet.data.source.remote.retrofit.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CreateTempRoomResponse(
    @SerializedName("roomName") val roomName: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("token") val token: String? = null
) : Serializable, GenericResponse {

    /**
     * A null roomName would put the text "null" into the link.
     */
    val shareableLink: String
        get() = "https://meet.example/" + roomName

    /**
     * Only roomName is checked, because shareableLink depends on it.
     */
    override fun hasRequiredData(): Boolean {
        return roomName != null
    }
}
