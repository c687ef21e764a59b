/*
 * Declares the contract between a casting screen and its view model: LiveData streams the screen
 * observes, and commands it calls back. The streams report tracking settings, device and network
 * connection status, meeting lifecycle, cast duration, zoom and local media state. The commands
 * change those settings and drive the session, its connection and self audio and video.
 * Implementations supply all behaviour.
 */
package app.pivo.android.meet.ui.viewmodel

import androidx.lifecycle.LiveData
import app.pivo.android.appsdk.PivoSensitivity
import app.pivo.android.appsdk.PositionType
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.basicsdk.util.PivoDevice
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.Event
import com.dalsanor.webrtclib.CallManager
import org.webrtc.MediaState

interface CastViewModel {
    val db: DB
    /**
     * Declared var, so any implementation must let callers replace the CallManager after
     * construction.
     */
    var callManager: CallManager

    val positionTypeLiveData: LiveData<Event<PositionType>>
    val trackingSensitivityLiveData: LiveData<Event<PivoSensitivity>>
    val trackingTypeLiveData: LiveData<Event<Tracking>>
    /**
     * Carries a bare Boolean, unlike the Event-wrapped settings streams around it.
     */
    val autoZoomEnabledLiveData: LiveData<Boolean>
    val exposureTrackingEnabledLiveData: LiveData<Event<Boolean>>
    val predictiveFollowEnabledLiveData: LiveData<Event<Boolean>>

    val meetRoomBusy: LiveData<Event<Unit>>
    val deviceConnectionState: LiveData<Event<DeviceConnectionState>>
    val connectionOnLiveData: LiveData<Event<Boolean>>
    val progressLiveData: LiveData<Event<Boolean>>
    val leaveTheMeetingLiveData: LiveData<Event<Unit>>
    val socketConnectionFailedLiveData: LiveData<Event<Unit>>
    val webRTCConnectionFailedLiveData: LiveData<Event<Unit>>
    val castDurationLiveData: LiveData<Event<Long>>
    val zoomLevelUpdated: LiveData<Event<Float>>

    /**
     * Both media streams publish MediaState directly rather than inside Event.
     */
    val localVideoChanged: LiveData<MediaState>
    val localAudioChanged: LiveData<MediaState>
    val meetingStartedLiveData: LiveData<Event<Unit>>

    fun isReconnecting(): Boolean
    fun onFragmentPaused()
    fun onFragmentResumed()
    fun onDisconnected()
    fun onDeviceReconnected()
    fun onReconnectionFailure()
    /**
     * Takes the room name as a plain String; this interface enforces no format.
     */
    fun startCasting(roomName: String)
    fun endMeeting()
    fun checkDevice(pivoDevice: PivoDevice)
    fun changePositionType(positionType: PositionType)
    fun changeTrackingType(tracking: Tracking)
    fun changeTrackingSensitivity(sensitivity: PivoSensitivity)
    fun disconnect()
    fun startScanning()
    fun reconnectToDevice()
    fun autoZoom(enabled: Boolean)
    fun exposureTracking(enabled: Boolean)
    fun predictiveFollow(enabled: Boolean)

    fun turnOnSelfAudio()
    fun turnOffSelfAudio()
    fun turnOnSelfVideo()
    fun turnOffSelfVideo()
}
