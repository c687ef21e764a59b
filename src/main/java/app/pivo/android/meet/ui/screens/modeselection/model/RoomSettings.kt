/*
 * Holds four room flags that go out two ways: through Gson via the serialized names, and through a
 * JSONObject built by toJSON with the same four keys. It can also pick a string resource that
 * describes which media are muted.
 */
package app.pivo.android.meet.ui.screens.modeselection.model

import app.pivo.android.meet.R

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

/**
 * The first two properties have JSON keys that differ from their Kotlin names, so
 * roomEnterWithPerm travels as roomLocked and guestControlWithoutPerm travels as
 * guestControlWithPerm.
 */
data class RoomSettings(
    @SerializedName("roomLocked")
    var roomEnterWithPerm: Boolean = true,
    @SerializedName("guestControlWithPerm")
    var guestControlWithoutPerm: Boolean = false,
    @SerializedName("audioMuted")
    var audioMuted: Boolean = false,
    @SerializedName("videoMuted")
    var videoMuted: Boolean = false
) : Serializable {

    override fun toString(): String {
        return "audioMuted = $audioMuted videoMuted = $videoMuted"
    }

    /**
     * When both are muted this gives the combined text. When neither is muted it gives null, so
     * callers must handle the case with no text.
     */
    val mediaDescription: Int? get() {
        var resId: Int? = null
        if (audioMuted && videoMuted) {
            resId = R.string.room_maker_mic_and_cam_off_text
        } else if (audioMuted)
            resId = R.string.room_maker_mic_off_text
        else if (videoMuted)
            resId = R.string.room_maker_cam_off_text
        return resId
    }

    fun toJSON(): JSONObject? {
        val jsonObject = JSONObject()
        try {
            // These keys must match the SerializedName values so that both paths produce the same
            // shape.
            jsonObject.put("roomLocked", roomEnterWithPerm)
            jsonObject.put("guestControlWithPerm", guestControlWithoutPerm)
            jsonObject.put("audioMuted", audioMuted)
            jsonObject.put("videoMuted", videoMuted)
        } catch (e: JSONException) {
            e.printStackTrace()
            return null
        }
        return jsonObject
    }

}
