/*
 * Holds everything the call screen draws as one immutable UIState: the two participant tiles,
 * audio routing, the pod's tracking settings, media and permission flags, the call stage and the
 * pod's reconnection flags. Every field is a val, so a change means a new instance, for example
 * through copy. configuration condenses the call stage and the connection flag into Connecting,
 * Connected or Disconnected. snackbarType picks a banner state from the pod flags. The remaining
 * getters are aliases of constructor fields or of the permission result.
 */
package app.pivo.android.meet.ui.screens.call.model

import app.pivo.android.appsdk.PivoSensitivity
import app.pivo.android.appsdk.PositionType
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.meet.ui.screens.call.view.TopSnackbarView
import app.pivo.android.meet.videosdk.participant.ParticipantViewState

import com.twilio.audioswitch.AudioDevice

import io.uniflow.core.flow.data.UIState

/**
 * State of the call screen. The view model writes the constructor fields; the screen reads them and
 * the values derived from them below.
 */
data class P2PRoomViewState(
    val primaryParticipant: ParticipantViewState,
    val secondaryParticipant: ParticipantViewState? = null,
    val audioDevices: List<AudioDevice> = emptyList(),
    val selectedAudioDevice: AudioDevice? = null,
    val selectedTracking: Tracking = Tracking.NONE,
    val selectedPosition: PositionType = PositionType.MIDDLE,
    val selectedSensitivity: PivoSensitivity = PivoSensitivity.NORMAL,
    val targetExposureEnabled: Boolean = false,
    val autoZoomEnabled: Boolean = false,
    val predictiveFollowEnabled: Boolean = false,
    val hasOrientationChanged: Boolean = false,
    val isConnected: Boolean = false,
    val joinMuteVideo: Boolean = false,
    val muteAudioView: Boolean = false,
    val muteVideoView: Boolean = false,
    val isGuestControlEnabled: Boolean = false,
    val permissionsCheck: PermissionsCheck = PermissionsCheck(),
    val displayViewState: DisplayViewState = DisplayViewState.LOBBY,
    val isReconnecting: Boolean = false,
    val reconnectionAnimationFinished: Boolean = false,
    val isReconnectionFailed: Boolean = false,
    val isPivoConnected: Boolean = true,
    val isVideoOff: Boolean = false,
    val controlsEnabled: Boolean = false,
    val roomName: String? = null,
    val isAudioTrackEnabled: Boolean = true,
    val isVideoTrackEnabled: Boolean = true,
    val isHandRaised: Boolean = false,
    val disconnectCount: Int = 0
) : UIState() {

    /** Leaving IN_CALL connection (hang-up or lost room) is Disconnected: the screen leaves. */
    val configuration: RoomViewConfiguration
        get() = when {
            // This is checked first, so any stage but IN_CALL is Connecting even when isConnected
            // is true; for example, LOBBY with isConnected true still gives Connecting.
            displayViewState != DisplayViewState.IN_CALL -> RoomViewConfiguration.Connecting
            isConnected -> RoomViewConfiguration.Connected
            else -> RoomViewConfiguration.Disconnected
        }

    val title: String? get() = roomName
    /**
     * These follow the last permission check only; isAudioTrackEnabled and isVideoTrackEnabled
     * have no effect on them.
     */
    val isMicEnabled: Boolean get() = permissionsCheck.isAudioPermissionGranted
    val isCameraEnabled: Boolean get() = permissionsCheck.isCameraPermissionGranted
    /** The local audio events set muteAudioView true for AudioOn and false for AudioOff. */
    val isAudioMuted: Boolean get() = !muteAudioView
    val selectedDevice: AudioDevice? get() = selectedAudioDevice
    val trackingType: Tracking get() = selectedTracking
    val positionType: PositionType get() = selectedPosition
    val sensitivityType: PivoSensitivity get() = selectedSensitivity

    /** A TopSnackbarView.State from the pod's connection flags. */
    val snackbarType: Int
        get() = when {
            // The order settles ties. A search in progress shows Searching even when
            // isPivoConnected is true, and because isPivoConnected defaults to true, a fresh state
            // shows None. With the pod down, reconnectionAnimationFinished wins over
            // isReconnectionFailed, and with both false the result is Disconnected.
            isReconnecting -> TopSnackbarView.State.Searching
            isPivoConnected -> TopSnackbarView.State.None
            reconnectionAnimationFinished -> TopSnackbarView.State.Reconnected
            isReconnectionFailed -> TopSnackbarView.State.NotFound
            else -> TopSnackbarView.State.Disconnected
        }
}
