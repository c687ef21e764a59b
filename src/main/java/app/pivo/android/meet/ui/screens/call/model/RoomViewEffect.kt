package app.pivo.android.meet.ui.screens.call.model

import app.pivo.android.appsdk.tracking.FrameMetadata
import com.twilio.video.Room
import io.uniflow.core.flow.data.UIEvent

/**
 * One-time Side Effects
 *
 * ViewEffects are One Times Side Effects, that trigger some UI actions, Like Showing Pop-Up,
 * Showing Toasts etc.
 *
 */

sealed class RoomViewEffect : UIEvent() {

    /*
     * Permissions denied
     */
    object PermissionsDenied : RoomViewEffect()

    /*
     * Call Connected
     */
    data class Connected(val room: Room) : RoomViewEffect()

    /*
     * Call Disconnected
      */
    object Disconnected : RoomViewEffect()

    /**
     * Connection failure -- ShowPopUp
     */
    object ShowConnectFailureDialog : RoomViewEffect()

    /**
     * Guest can not Perform these Actions -- Show a dialog.
     */
    object ShowGuestControlDialog : RoomViewEffect()

    /**
     * Max participant limit reached when making call -- Show PopUp
     */
    object ShowMaxParticipantFailureDialog : RoomViewEffect()

    /**
     * Tracking State of Pivo SDK changed between enabled and disabled
     */
    data class TrackingStateChanged(val isEnabled: Boolean) : RoomViewEffect()

    /**
     * Metadata of a tracked frame
     */
    data class FrameInfo(val frameMetadata: FrameMetadata) : RoomViewEffect()

    /**
     * Remote Participant requested guest control
     */
    object RemoteRequstedGuestControl : RoomViewEffect()

    /**
     * Current Call Duration
     */
    data class CallDuration(val duration: Long) : RoomViewEffect()

    /**
     * Zoom Scale Changes
     */
    data class ZoomScaleChanged(val newScale: Float) : RoomViewEffect()

    /**
     * Guest joined the room
     */
    data class ShowUserConnectedSnackBar(val roomName: String) : RoomViewEffect()

    /**
     * Guest left, or the call dropped
     */
    object PlayUserDisconnectedSound : RoomViewEffect()

    /**
     * Back in the lobby
     */
    object StartAlarm : RoomViewEffect()

    /**
     * The view model's names for the effects above that the screen handles.
     */
    companion object {
        val DisableTrackingDuringGuestControl: RoomViewEffect get() = ShowGuestControlDialog
        val RequestGuestControlPermission: RoomViewEffect get() = RemoteRequstedGuestControl
        val ShowPermissionCheckDialog: RoomViewEffect get() = PermissionsDenied
        val TrackingStarted: RoomViewEffect get() = TrackingStateChanged(true)
        val TrackingStopped: RoomViewEffect get() = TrackingStateChanged(false)
        fun OnTrackingFrame(frameMetadata: FrameMetadata): RoomViewEffect = FrameInfo(frameMetadata)
        fun OnZoomHasChanged(zoomInfo: Float): RoomViewEffect = ZoomScaleChanged(zoomInfo)
    }
}
