package app.pivo.android.meet.ui.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import app.pivo.android.appsdk.PivoSensitivity
import app.pivo.android.appsdk.PositionType
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.basicsdk.util.PivoDevice
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.Event
import com.dalsanor.webrtclib.CallManager
import com.dalsanor.webrtclib.bean.Data
import org.webrtc.MediaState

interface MeetViewModel {
    val db: DB
    /**
     * Declared var, so the CallManager can be replaced, and a reference kept from before may then
     * be stale.
     */
    var pivoMeetManager: CallManager

    val positionTypeLiveData: LiveData<Event<PositionType>>
    val trackingSensitivityLiveData: LiveData<Event<PivoSensitivity>>
    val trackingTypeLiveData: LiveData<Event<Tracking>>
    val autoZoomEnabledLiveData: LiveData<Boolean>
    val exposureTrackingEnabledLiveData: LiveData<Event<Boolean>>
    val predictiveFollowEnabledLiveData: LiveData<Event<Boolean>>

    val meetRoomBusy: LiveData<Event<Unit>>
    val deviceConnectionState: LiveData<Event<DeviceConnectionState>>
    /**
     * A plain Boolean here, unlike the Event-wrapped connectionOnLiveData in CastViewModel.
     */
    val connectionOnLiveData: LiveData<Boolean>
    val progressLiveData: LiveData<Event<Boolean>>
    val leaveTheMeetingLiveData: LiveData<Event<Unit>>
    val remoteAudioChanged: LiveData<Event<MediaState>>
    val remoteVideoChanged: LiveData<Event<MediaState>>
    val remoteStateChanged: LiveData<Event<Boolean>>
    val remoteKnocked: LiveData<Event<Bitmap>>
    val remoteMadeGesture: LiveData<Event<Data.GestureData>>
    val remoteRequestedGuestControl: LiveData<Event<Unit>>
    val socketConnectionFailedLiveData: LiveData<Event<Unit>>
    val webRTCConnectionFailedLiveData: LiveData<Event<Unit>>
    val meetDurationLiveData: LiveData<Event<Long>>
    val zoomLevelUpdated: LiveData<Event<Float>>
    val meetGuestControlState: LiveData<Event<Boolean>>

    val localVideoChanged: LiveData<MediaState>
    val localAudioChanged: LiveData<MediaState>
    val meetingStartedLiveData: LiveData<Event<Unit>>

    fun isReconnecting(): Boolean
    fun onFragmentPaused()
    fun onFragmentResumed()
    fun onDisconnected()
    fun onDeviceReconnected()
    fun onReconnectionFailure()
    fun initRoomSettings()
    fun enterRoom(roomName: String)
    /**
     * Kotlin has no checked exceptions, and this annotation makes Java callers handle
     * InterruptedException.
     */
    @Throws(InterruptedException::class)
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
    fun onArrowLeft()
    fun onArrowRight()
    fun allowToJoin(granted: Boolean)
    /**
     * Overloaded: this form takes no flag, while the next one takes an explicit granted value.
     */
    fun grantRemoteAccess()
    fun grantRemoteAccess(granted: Boolean)
    fun updateRemoteAccess(granted: Boolean)
    fun turnOnSelfAudio()
    fun turnOffSelfAudio()
    fun turnOnSelfVideo()
    fun turnOffSelfVideo()
    fun debugMode(): Boolean
}
