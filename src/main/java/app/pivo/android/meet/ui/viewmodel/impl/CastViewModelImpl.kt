/*
 * Connects the casting screen to a WebRTC call through CallManager and to a Pivo device through
 * PivoProSdk. On construction it loads the saved tracking and zoom preferences from DB into
 * LiveData and opens the cast socket. Call callbacks then post progress, connection, duration,
 * room-busy and zoom events. Device recovery runs in order: startScanning clears the chosen device
 * and scans, checkDevice picks the stored MAC and connects, and the SDK's result lands in
 * onDeviceReconnected or onReconnectionFailure. Each setting change is written to DB and posted
 * for observers. Pause and resume mute and restore only the media that was live, and set aside the
 * tracking mode.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import android.graphics.Bitmap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.appsdk.PivoSensitivity
import app.pivo.android.appsdk.PositionType
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.basicsdk.util.PivoDevice
import app.pivo.android.meet.data.source.remote.retrofit.models.CreateTempRoomResponse
import app.pivo.android.meet.domains.usecase.RoomUseCase
import app.pivo.android.meet.ui.viewmodel.CastViewModel
import app.pivo.android.meet.ui.viewmodel.DeviceConnectionState
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.Event

import com.dalsanor.webrtclib.CallManager
import com.dalsanor.webrtclib.bean.CallType
import com.dalsanor.webrtclib.bean.Data
import com.dalsanor.webrtclib.socket.IConnectionStatusCallback
import com.dalsanor.webrtclib.socket.IInitialConnectionCallback

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.webrtc.MediaState
import org.webrtc.PeerConnection

import timber.log.Timber

/**
 * The view model owns every mutable stream and exposes each one only as read-only LiveData through
 * the overridden getters further down.
 */
class CastViewModelImpl @Inject constructor(
    override var callManager: CallManager,
    override val db: DB,
    private val roomUseCase: RoomUseCase
) : CastViewModel, ViewModel() {

    private val _positionTypeLiveData = MutableLiveData<Event<PositionType>>()
    private val _trackingTypeLiveData = MutableLiveData<Event<Tracking>>()
    private val _localAudioChanged = MutableLiveData<MediaState>()
    private val _localVideoChanged = MutableLiveData<MediaState>()
    private val _leaveTheMeetingLiveData = MutableLiveData<Event<Unit>>()
    private val _meetingStartedLiveData = MutableLiveData<Event<Unit>>()
    private val _progressLiveData = MutableLiveData<Event<Boolean>>()
    private val _socketConnectionFailedLiveData = MutableLiveData<Event<Unit>>()
    private val _autoZoomLiveData = MutableLiveData<Boolean>()
    private val _predictiveLiveData = MutableLiveData<Event<Boolean>>()
    private val _trackingExposureLiveData = MutableLiveData<Event<Boolean>>()
    private val _trackingSensitivityLiveData = MutableLiveData<Event<PivoSensitivity>>()
    private val _connectionOnLiveData = MutableLiveData<Event<Boolean>>()
    private val _deviceConnectionState = MutableLiveData<Event<DeviceConnectionState>>()
    private val _webRTCConnectionFailed = MutableLiveData<Event<Unit>>()
    private val _castDurationLiveData = MutableLiveData<Event<Long>>() // tracks calling timer
    private val _zoomLevelUpdated = MutableLiveData<Event<Float>>()
    private val _meetRoomBusy = MutableLiveData<Event<Unit>>()
    /**
     * Becomes true when a scan starts and false on failure or on a successful reconnect;
     * isReconnecting reports it.
     */
    private var reconnecting: Boolean = false

    /**
     * Holds the device that checkDevice accepted. Null means none is chosen yet, which lets the
     * next matching scan hit through and makes reconnectToDevice do nothing. disconnect resets it.
     */
    private var scanResult: PivoDevice? = null

    //for tracking cast session duration
    var sessionStartTime: Long = 0
    /**
     * Both times are whole seconds since the epoch, and 0 means unset; the peer connection
     * callback sets and clears them.
     */
    var sessionEndTime: Long = 0

    /**
     * Releases the device first, so a later scan can accept it again, and then tells observers it
     * is gone.
     */
    override fun onDisconnected() {
        disconnect()
        _deviceConnectionState.postValue(Event(DeviceConnectionState.DISCONNECTED))
    }

    override fun checkDevice(pivoDevice: PivoDevice) {
        Timber.e("Found a device " + pivoDevice.macAddress)
        // Only the first scan hit whose MAC equals the stored temporary address is used. Repeat
        // hits for the same device are ignored until disconnect clears scanResult, so connectTo is
        // not called twice.
        if (pivoDevice.macAddress == db.tempPivoMACAddress && scanResult == null) {
            scanResult = pivoDevice
            reconnectToDevice()
        }
    }

    override fun isReconnecting() = reconnecting

    init {
        // The media states are set synchronously with value rather than posted, so
        // onFragmentPaused can read ENABLED straight away even before the main thread runs.
        _localVideoChanged.value = MediaState.ENABLED
        _localAudioChanged.value = MediaState.ENABLED
        _trackingSensitivityLiveData.postValue(Event(db.getSensitivityType()))
        _trackingTypeLiveData.postValue(Event(db.getTrackingType()))
        _positionTypeLiveData.postValue(Event(db.getPositionType()))
        _predictiveLiveData.postValue(Event(db.predictiveFollowEnabled()))
        _autoZoomLiveData.postValue(db.autoZoomEnabled())
        _trackingExposureLiveData.postValue(Event(db.targetExposureEnabled()))
        _deviceConnectionState.postValue(Event(DeviceConnectionState.INITIAL))
        // The spinner stays on until the socket callback reports onSuccess or onFailed, and each
        // of those turns it off.
        _progressLiveData.postValue(Event(true))

        // Opens the signalling socket for a cast call on the gate's socket host under the "/cast"
        // path, authenticated with the stored access token.
        callManager.init(
            CallType.PivoCast,
            db.gate().socketHost, "/cast", db.tokens.accessToken,
            object : IInitialConnectionCallback {
                override fun onFailed(msg: String?) {
                    Timber.e(msg)
                    _socketConnectionFailedLiveData.postValue(Event(Unit))
                    _progressLiveData.postValue(Event(false))
                }

                override fun onSuccess() {
                    _meetingStartedLiveData.postValue(Event(Unit))
                    _progressLiveData.postValue(Event(false))
                }

                // Maps peer connection states onto the on/off stream and the session timer.
                override fun onConnectionChange(state: PeerConnection.PeerConnectionState) {
                    super.onConnectionChange(state)
                    when (state) {
                        PeerConnection.PeerConnectionState.FAILED -> {
                            _connectionOnLiveData.postValue(Event(false))
                            _webRTCConnectionFailed.postValue(Event(Unit))
                        }
                        PeerConnection.PeerConnectionState.CONNECTED -> {
                            _connectionOnLiveData.postValue(Event(true))
                            // A new CONNECTED restarts timing. For example, CONNECTED at 1000 s
                            // and then CLOSED at 1090 s posts a duration of 90.
                            sessionStartTime = System.currentTimeMillis() / 1000
                            sessionEndTime = 0
                        }
                        PeerConnection.PeerConnectionState.CLOSED -> {
                            _connectionOnLiveData.postValue(Event(false))
                            sessionEndTime = System.currentTimeMillis() / 1000
                            // CLOSED without an earlier CONNECTED leaves the start at 0, so no
                            // duration is posted. Any state handled by the else branch, such as
                            // DISCONNECTED, zeroes the start time, so a later CLOSED also posts
                            // nothing. FAILED leaves the timer as it is.
                            if (sessionStartTime > 0 && sessionEndTime > 0) {
                                _castDurationLiveData.postValue(Event(sessionEndTime - sessionStartTime))
                                sessionStartTime = 0
                                sessionEndTime = 0
                            }
                        }
                        else -> {
                            sessionStartTime = 0
                            sessionEndTime = 0
                        }
                    }
                }
            })
        // The room-full answer and the receiver's zoom arrows arrive here; the other events are
        // not used in cast.
        callManager.setConnectionStatusCallback(object : IConnectionStatusCallback {
            override fun onRoomBusy() = _meetRoomBusy.postValue(Event(Unit))
            // Zooms first and then reports the resulting level, so the slider shows the
            // CallManager's actual zoom.
            override fun onArrowUp() = callManager.zoomIn().also { postZoomLevel() }
            override fun onArrowDown() = callManager.zoomOut().also { postZoomLevel() }
            // Each arrow from the receiver turns the device by a fixed 10 in that direction.
            override fun onArrowLeft() = PivoProSdk.getInstance().turnLeft(10)
            override fun onArrowRight() = PivoProSdk.getInstance().turnRight(10)
            override fun onNewPeerJoined() {}
            override fun onPeerOutRoom() {}
            override fun onKnock(bitmap: Bitmap) {}
            override fun onRemoteAccessRequest(isAllowed: Boolean) {}
            override fun onGuestControlOff() {}
            override fun onGuestControlOn() {}
            override fun onReceiveGesture(data: Data.GestureData) {}
            override fun onNotify(data: Data) {}
            override fun onRoomSettingsRequested() {}
            override fun onConnectionChange(state: PeerConnection.PeerConnectionState) {}
        })
    }

    // Zoom 1..4 as slider progress 0..1, e.g. 2.5 gives 0.5.
    private fun postZoomLevel() = _zoomLevelUpdated.postValue(Event(((callManager.zoom - 1) / 3).toFloat()))

    /**
     * Calling disconnect first clears scanResult, so checkDevice can accept a fresh match during
     * this scan.
     */
    override fun startScanning() {
        disconnect()
        _deviceConnectionState.postValue(Event(DeviceConnectionState.SEARCHING))
        PivoProSdk.getInstance().scan();
        viewModelScope.launch(Dispatchers.IO) {
            // After an 8000 ms timeout, the scan fails only if the state is still SEARCHING. A
            // reconnect or failure posted in the meantime changes the state and skips this step.
            // peekContent reads the event without consuming it.
            delay(8000)
            if (deviceConnectionState.value?.peekContent() == DeviceConnectionState.SEARCHING) {
                onReconnectionFailure()
            }
        }
        // This is set after the launch, but the coroutine only reads the state after its delay, so
        // the order makes no difference here.
        reconnecting = true
    }

    override fun disconnect() {
        scanResult = null
        PivoProSdk.getInstance().disconnect()
    }

    override fun reconnectToDevice() {
        // Does nothing until checkDevice has picked a device.
        if (scanResult == null) return
        Timber.e("Reconnecting to: ${scanResult!!.macAddress}")
        PivoProSdk.getInstance().connectTo(scanResult)
    }

    /**
     * Clears the flag, releases any chosen device and stops the scan before reporting failure, so
     * the pending timeout check no longer sees SEARCHING.
     */
    override fun onReconnectionFailure() {
        reconnecting = false
        disconnect()
        PivoProSdk.getInstance().stopScan()
        _deviceConnectionState.postValue(Event(DeviceConnectionState.CONNECTION_FAILED))
    }

    override fun onDeviceReconnected() {
        // Shows RECONNECTED for one second, then returns to INITIAL so the UI goes back to its
        // idle device state.
        viewModelScope.launch(Dispatchers.IO) {
            reconnecting = false
            _deviceConnectionState.postValue(Event(DeviceConnectionState.RECONNECTED))
            delay(1000)
            _deviceConnectionState.postValue(Event(DeviceConnectionState.INITIAL))
        }
    }

    override fun startCasting(roomName: String) {
        Timber.e("Entering roomName = $roomName")
        // Joins the named room over the socket that init opened.
        callManager.connect(1, roomName);
    }

    override val connectionOnLiveData: LiveData<Event<Boolean>>
        get() = _connectionOnLiveData

    override val progressLiveData: LiveData<Event<Boolean>>
        get() = _progressLiveData

    override val meetingStartedLiveData: LiveData<Event<Unit>>
        get() = _meetingStartedLiveData

    /**
     * Like the other setters below, this posts the new value for observers and stores it in DB, so
     * the init block restores it next time. Auto-zoom is a plain Boolean rather than an Event.
     */
    override fun autoZoom(enabled: Boolean) {
        _autoZoomLiveData.postValue(enabled)
        db.enableAutoZoom(enabled)
    }

    override fun exposureTracking(enabled: Boolean) {
        _trackingExposureLiveData.postValue(Event(enabled))
        db.enableTrackingExposure(enabled)
    }

    override fun predictiveFollow(enabled: Boolean) {
        _predictiveLiveData.postValue(Event(enabled))
        db.enablePredictiveFollow(enabled)
    }

    override val positionTypeLiveData: LiveData<Event<PositionType>>
        get() = _positionTypeLiveData

    /**
     * Position, tracking type and sensitivity are saved before they are posted, the reverse of the
     * toggles above.
     */
    override fun changePositionType(positionType: PositionType) {
        db.savePositionType(positionType)
        _positionTypeLiveData.postValue(Event(positionType))
    }

    override val localVideoChanged: LiveData<MediaState>
        get() = _localVideoChanged

    override val localAudioChanged: LiveData<MediaState>
        get() = _localAudioChanged

    override fun changeTrackingType(tracking: Tracking) {
        db.saveTrackingType(tracking)
        // Saves the choice both as the current tracking type and as the last one.
        db.saveLastTrackingType(tracking)
        _trackingTypeLiveData.postValue(Event(tracking))
    }

    override val trackingTypeLiveData: LiveData<Event<Tracking>>
        get() = _trackingTypeLiveData

    override fun changeTrackingSensitivity(sensitivity: PivoSensitivity) {
        db.saveSensitivityType(sensitivity)
        _trackingSensitivityLiveData.postValue(Event(sensitivity))
    }

    override val leaveTheMeetingLiveData: LiveData<Event<Unit>>
        get() = _leaveTheMeetingLiveData

    /**
     * Each of these four calls mutes or unmutes the track in CallManager and then posts the
     * matching state. onFragmentPaused reads that state to decide what to restore.
     */
    override fun turnOffSelfAudio() {
        callManager.muteAudio(true)
        _localAudioChanged.postValue(MediaState.MUTED)
    }

    override fun turnOnSelfAudio() {
        callManager.muteAudio(false)
        _localAudioChanged.postValue(MediaState.ENABLED)
    }

    override fun turnOffSelfVideo() {
        callManager.muteVideo(true)
        _localVideoChanged.postValue(MediaState.MUTED)
    }

    override fun turnOnSelfVideo() {
        callManager.muteVideo(false)
        _localVideoChanged.postValue(MediaState.ENABLED)
    }

    override val autoZoomEnabledLiveData: LiveData<Boolean>
        get() = _autoZoomLiveData

    override val exposureTrackingEnabledLiveData: LiveData<Event<Boolean>>
        get() = _trackingExposureLiveData

    override val predictiveFollowEnabledLiveData: LiveData<Event<Boolean>>
        get() = _predictiveLiveData

    override val trackingSensitivityLiveData: LiveData<Event<PivoSensitivity>>
        get() = _trackingSensitivityLiveData

    /**
     * Deletes the room and then exits it. runBlocking holds the calling thread for one second
     * before it overwrites the stored room info with an empty CreateTempRoomResponse and signals
     * observers to leave.
     */
    override fun endMeeting() {
        callManager.deleteRoom()
        callManager.exitRoom()
        runBlocking {
            delay(1000)
            db.saveRoomInfo(CreateTempRoomResponse())
            _leaveTheMeetingLiveData.postValue(Event(Unit))
        }
    }

    override val deviceConnectionState: LiveData<Event<DeviceConnectionState>>
        get() = _deviceConnectionState

    override val webRTCConnectionFailedLiveData: LiveData<Event<Unit>>
        get() = _webRTCConnectionFailed

    override val socketConnectionFailedLiveData: LiveData<Event<Unit>>
        get() = _socketConnectionFailedLiveData

    override val meetRoomBusy: LiveData<Event<Unit>>
        get() = _meetRoomBusy

    override val zoomLevelUpdated: LiveData<Event<Float>>
        get() = _zoomLevelUpdated

    override val castDurationLiveData: LiveData<Event<Long>>
        get() = _castDurationLiveData

    /**
     * This state lives only between onFragmentPaused and onFragmentResumed. Each flag records only
     * what the pause actually turned off.
     */
    private var lastTracking: Tracking = Tracking.NONE
    private var videoWasEnabled = false
    private var audioWasEnabled = false
    private var isPaused = false

    override fun onFragmentPaused() {
        // Only media that was live gets muted and flagged, so resume will not unmute something the
        // user had muted before the pause.
        if (_localVideoChanged.value == MediaState.ENABLED) {
            turnOffSelfVideo()
            videoWasEnabled = true
        }
        if (_localAudioChanged.value == MediaState.ENABLED) {
            turnOffSelfAudio()
            audioWasEnabled = true
        }
        // The tracking mode is read from DB before the device is set to no tracking, so the user's
        // mode survives the pause.
        lastTracking = db.getTrackingType()
        isPaused = true
        PivoProSdk.getInstance().setTrackingToNone()
    }

    override fun onFragmentResumed() {
        // A resume without a matching pause changes nothing.
        if (!isPaused) {
            return
        }
        if (videoWasEnabled) {
            turnOnSelfVideo()
            videoWasEnabled = false
        }
        if (audioWasEnabled) {
            turnOnSelfAudio()
            audioWasEnabled = false
        }
        isPaused = false
        // The saved mode is reposted for observers to apply again. This method does not set
        // tracking on the device itself.
        _trackingTypeLiveData.postValue(Event(lastTracking))
    }
}
