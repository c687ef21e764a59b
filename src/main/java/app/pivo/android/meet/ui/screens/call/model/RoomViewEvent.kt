/*
 * Lists every input the call screen can send to its view model, as one sealed hierarchy handled by
 * type. The lifecycle objects report the fragment's state. The top-level events change audio
 * routing, local media, mirroring and track removal. TrackingControlEvent groups the pod's
 * tracking, zoom and exposure settings, and PivoEvent groups pod scanning and connection. The
 * tracker listeners send ExposePosition and UnlockExposure from camera frame callbacks rather than
 * from taps.
 */
package app.pivo.android.meet.ui.screens.call.model

import android.graphics.PointF
import android.graphics.Rect
import android.util.Size

import app.pivo.android.appsdk.PivoSensitivity
import app.pivo.android.appsdk.PositionType
import app.pivo.android.appsdk.tracking.GraphicOverlay
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.basicsdk.util.PivoDevice

import com.twilio.audioswitch.AudioDevice

/**
 * Input from the call screen to its view model.
 */
sealed class RoomViewEvent {
    object OnResume : RoomViewEvent()
    object OnPause : RoomViewEvent()
    object OnDestroy : RoomViewEvent()
    object OnViewReady : RoomViewEvent()
    object OnConfigurationChange : RoomViewEvent()
    data class SelectAudioDevice(val device: AudioDevice) : RoomViewEvent()
    object ActivateAudioDevice : RoomViewEvent()
    object DeactivateAudioDevice : RoomViewEvent()
    /**
     * isMirrored gives the wanted state for the participant with this sid; it is not a flip.
     */
    data class MirrorParticipant(val sid: String, val isMirrored: Boolean) : RoomViewEvent()
    /**
     * Toggle flips the current state, while the Enable and Disable pairs set it outright, so
     * sending one of them twice gives the same result as sending it once.
     */
    object ToggleLocalVideo : RoomViewEvent()
    object EnableLocalVideo : RoomViewEvent()
    object DisableLocalVideo : RoomViewEvent()
    object ToggleLocalAudio : RoomViewEvent()
    object EnableLocalAudio : RoomViewEvent()
    object DisableLocalAudio : RoomViewEvent()
    object Disconnect : RoomViewEvent()
    object SwitchCamera : RoomViewEvent()
    data class VideoTrackRemoved(val sid: String) : RoomViewEvent()
    data class ScreenTrackRemoved(val sid: String) : RoomViewEvent()

    sealed class TrackingControlEvent : RoomViewEvent() {
        data class SetZoomScale(val scale: Float) : TrackingControlEvent()
        data class SetTrackingType(val newTracking: Tracking) : TrackingControlEvent()
        data class SetPositionType(val newPosition: PositionType) : TrackingControlEvent()
        data class SetSensitivity(val newSensitivity: PivoSensitivity) : TrackingControlEvent()
        object SwitchPrimaryWithSecondary : TrackingControlEvent()
        data class TrackingOverlaySelected(val newOverlay: GraphicOverlay) : TrackingControlEvent()
        data class AreaForObjectTrackingSelected(val objArea: Rect) : TrackingControlEvent()
        data class AutoZoomChange(val isEnabled: Boolean) : TrackingControlEvent()
        object PauseTracking : TrackingControlEvent()
        object ResumeTracking : TrackingControlEvent()
        data class TargetExposureChange(val isEnabled: Boolean) : TrackingControlEvent()
        data class PredictiveFollowChange(val isEnabled: Boolean) : TrackingControlEvent()
        /** point is in frame pixels; frameSize is the camera frame, viewSize the overlay. */
        data class ExposePosition(val point: PointF, val frameSize: Size, val viewSize: Size) :
            TrackingControlEvent()
        object UnlockExposure : TrackingControlEvent()
        /**
         * isGranted carries the answer itself, while GuestControlToggle flips whatever the current
         * setting is.
         */
        data class GuestControlPermissionUpdate(val isGranted: Boolean) : TrackingControlEvent()
        object GuestControlToggle : TrackingControlEvent()
    }

    /**
     * Pod events are nested here so a when on RoomViewEvent can route the whole group at once;
     * PivoDeviceFound carries the device that a scan found.
     */
    sealed class PivoEvent : RoomViewEvent() {
        object PivoConnectionFailed : PivoEvent()
        object StartScan : PivoEvent()
        data class PivoDeviceFound(val pivoDevice: PivoDevice) : PivoEvent()
        object PivoConnected : PivoEvent()
    }
}
