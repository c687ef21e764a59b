/*
 * Carries a peer-to-peer call's control messages over Twilio data tracks, in both directions. The
 * send methods turn local state (mic state, guest-control permission, a turn-off notice, room
 * teardown) into JSON and put it on the single local track. Incoming text from every remote track
 * registered through addRemoteDataTrack goes to one shared listener. That listener parses it with
 * Gson and routes guest-control messages through handleGuestControlMessage to a permission, arrow
 * or gesture handler. Each handler ends in a P2PCallManager room event.
 */
package app.pivo.android.meet.ui.screens.call.p2pcall

import app.pivo.android.meet.ui.screens.call.model.GuestControlData
import app.pivo.android.meet.ui.screens.call.model.RoomEvent.RemoteParticipantEvent
import app.pivo.android.meet.videosdk.DataTrackWrapper
import app.pivo.android.meet.videosdk.GuestControlWrapper
import app.pivo.android.meet.videosdk.P2PCallManager

import com.google.gson.Gson
import com.twilio.video.LocalDataTrack
import com.twilio.video.RemoteDataTrack

import java.nio.ByteBuffer

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class DataTrackController(
    private val localDataTrack: LocalDataTrack,
    private val p2pCallManager: P2PCallManager,
) {
    private val gson : Gson = Gson()

    /**
     * Type tags for the wrapper's type field; AUDIO_CODE is instead used as a key of a flat
     * object.
     */
    companion object{
        const val GUEST_CONTROL_CODE = "guest-control"
        const val AUDIO_CODE = "is-mic-off"
        const val CAMERA_CODE = "is-camera-off"
        const val ROOM_DESTRUCTION_CODE = "room-destroyed"
    }

    @Throws(JSONException::class)
    fun sendLocalAudioState(isEnabled: Boolean){
        // Sent as a flat object keyed by AUDIO_CODE, not through DataTrackWrapper; the key asks
        // whether the mic is off, so an enabled mic is sent as false.
        val json = JSONObject().put(AUDIO_CODE, !isEnabled)
        localDataTrack.send(json.toString())
    }

    fun sendGuestControlPermissionResponse(isGranted: Boolean) {
        // Uses the same "on"/"off" strings that handlePermissionMessage reads from incoming
        // messages.
        val payload = GuestControlData.Permission(if (isGranted) "on" else "off")
        Timber.e("datatrack send "+gson.toJson(DataTrackWrapper(GUEST_CONTROL_CODE, payload)))
        localDataTrack.send(gson.toJson(DataTrackWrapper(GUEST_CONTROL_CODE, payload)))
    }


    fun notifyGuestControlTurnedOff() {
        // Sent under the guest-control type; handlePermissionMessage here ignores "takeoff"
        // because it matches neither "on" nor "off".
        val payload = GuestControlData.Permission("takeoff")
        Timber.e("datatrack sending "+gson.toJson(DataTrackWrapper(GUEST_CONTROL_CODE, payload)))
        localDataTrack.send(gson.toJson(DataTrackWrapper(GUEST_CONTROL_CODE, payload)))
    }

    fun addRemoteDataTrack(remoteDataTrack: RemoteDataTrack) {
        Timber.e("setting listener to datatrack")
        // Every remote track gets this one listener, and handling ignores which track a message
        // came from.
        remoteDataTrack.setListener(dataTrackListener)
    }

    private val dataTrackListener = object : RemoteDataTrack.Listener {
        override fun onMessage(remoteDataTrack: RemoteDataTrack, messageBuffer: ByteBuffer) {
            Timber.e("Why ByteBuffer lol")
        }
        // Any exception while parsing or routing, such as on non-JSON text, is caught and printed,
        // so a bad message never escapes the listener.
        override fun onMessage(remoteDataTrack: RemoteDataTrack, message: String) {
            try {
                Timber.e("datatrack message = $message")
                val json = Gson().fromJson(message, GuestControlWrapper::class.java)
                Timber.d("datatrack data = ${json.data}")
            // Both "gesture" and GUEST_CONTROL_CODE go to the same handler; messages with any
            // other type, or none, such as the flat mic-state object, are dropped here.
            when(json.type){
                "gesture", GUEST_CONTROL_CODE ->{
                    handleGuestControlMessage(json.data)
                }
            }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
    }

    fun notifyDisconnection() {
        // With a default Gson, the null payload is omitted, so the message carries only the type.
        localDataTrack.send(gson.toJson(DataTrackWrapper(ROOM_DESTRUCTION_CODE, null)))
    }

    private fun handleGuestControlMessage(msg: GuestControlData.Mix?) {
        // obj with status ("on" / "off")
        // obj with command (arrow pressing)
        // obj with gesture parameter (distance)

        msg?.apply {
            if (status != null) {
                handlePermissionMessage(GuestControlData.Permission(status))
            } else if (command != null){
                handleArrowControlMessage(GuestControlData.ArrowControl(command))
            } else {
                handleGestureMessage(GuestControlData.Gesture(state, distance, direction, deltaTime, velocity))
            }
        }
    }

    private fun handlePermissionMessage(msg: GuestControlData.Permission) {
        // Any other status produces no event.
        when (msg.status) {
            "on" ->{
                p2pCallManager.sendRoomEvent(RemoteParticipantEvent.RemoteRequstedGuesControl)
            }
            "off" ->{
                p2pCallManager.sendRoomEvent(RemoteParticipantEvent.RemoteGaveUpGuesControl)
            }
        }
    }

    private fun handleArrowControlMessage(msg: GuestControlData.ArrowControl) {
        // Left and right map to turning, up and down to zooming; unknown commands are dropped.
        when (msg.command) {
            "arrow_left" ->{
                p2pCallManager.sendRoomEvent(RemoteParticipantEvent.RemoteTurnedLeft)
            }
            "arrow_up" ->{
                p2pCallManager.sendRoomEvent(RemoteParticipantEvent.RemoteZoomedIn)
            }
            "arrow_right" ->{
                p2pCallManager.sendRoomEvent(RemoteParticipantEvent.RemoteTurnedRight)
            }
            "arrow_down" ->{
                p2pCallManager.sendRoomEvent(RemoteParticipantEvent.RemoteZoomedOut)
            }
        }
    }

    private fun handleGestureMessage(msg: GuestControlData.Gesture) {
        // The whole gesture is forwarded, and reading distance, velocity and the other fields is
        // left to whoever receives the room event.
        p2pCallManager.sendRoomEvent(RemoteParticipantEvent.RemoteGesture(msg))
    }

    fun release(){
        localDataTrack.release()
    }
}
