/*
 * Bridges the meeting screen to three collaborators: the camera-base SDK (PivoProSdk), the WebRTC
 * CallManager and the local DB store. The constructor seeds LiveData from persisted settings,
 * then, after a short delay, initConnection opens the call socket and registers callbacks that
 * turn call and peer events into LiveData updates. Device recovery runs startScanning, then
 * checkDevice, then reconnectToDevice, with a timeout that fails the scan if the state is still
 * SEARCHING. Guest control switches the tracking type between Tracking.NONE and the saved last
 * tracking. Pause and resume mute the local media and restore only what was on before.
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
import app.pivo.android.meet.ui.screens.modeselection.model.RoomSettings
import app.pivo.android.meet.ui.viewmodel.DeviceConnectionState
import app.pivo.android.meet.ui.viewmodel.MeetViewModel
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.Event
import app.pivo.android.meet.util.mixpanel.MixpanelUtil
import com.dalsanor.webrtclib.CallManager
import com.dalsanor.webrtclib.bean.CallType
import com.dalsanor.webrtclib.bean.Data
import com.dalsanor.webrtclib.socket.IConnectionStatusCallback
import com.dalsanor.webrtclib.socket.IInitialConnectionCallback
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.webrtc.MediaState
import org.webrtc.PeerConnection
import timber.log.Timber

/**
 * pivoMeetManager is a var so that setPivoMeetManager can swap it. Calls made after a swap,
 * including those from callbacks registered in initConnection, go to whichever instance is current
 * at that moment.
 */
class MeetViewModelImpl @Inject constructor(
    private var pivoMeetManager: CallManager,
    private val db: DB,
    private val roomUseCase: RoomUseCase
) : ViewModel(), MeetViewModel {

    /**
     * True while the remote guest holds camera control. grantRemoteAccess flips it, and the other
     * grant and update methods set it directly.
     */
    private var guestControlEnabled: Boolean = false
    /**
     * Each LiveData is created lazily on first access. Event-wrapped ones carry one-shot
     * notifications, while plain ones hold state that this class reads back, for example
     * _localVideoChanged.value in onFragmentPaused.
     */
    private val _positionTypeLiveData by lazy { MutableLiveData<Event<PositionType>>() }
    private val _trackingTypeLiveData by lazy { MutableLiveData<Event<Tracking>>() }
    private val _localAudioChanged by lazy { MutableLiveData<MediaState>() }
    private val _localVideoChanged by lazy { MutableLiveData<MediaState>() }
    private val _leaveTheMeetingLiveData by lazy { MutableLiveData<Event<Unit>>() }
    private val _meetingStartedLiveData by lazy { MutableLiveData<Event<Unit>>() }
    private val _progressLiveData by lazy { MutableLiveData<Event<Boolean>>() }
    private val _socketConnectionFailedLiveData by lazy { MutableLiveData<Event<Unit>>() }
    private val _autoZoomLiveData by lazy { MutableLiveData<Boolean>() }

    private val _predictiveLiveData by lazy { MutableLiveData<Event<Boolean>>() }
    private val _trackingExposureLiveData by lazy { MutableLiveData<Event<Boolean>>() }

    private val _trackingSensitivityLiveData by lazy { MutableLiveData<Event<PivoSensitivity>>() }
    private val _connectionOnLiveData by lazy { MutableLiveData<Boolean>() }
    private val _deviceConnectionState by lazy { MutableLiveData<Event<DeviceConnectionState>>() }
    private val _webRTCConnectionFailed by lazy { MutableLiveData<Event<Unit>>() }
    private val _meetDurationLiveData by lazy { MutableLiveData<Event<Long>>() }
    private val _zoomLevelUpdated by lazy { MutableLiveData<Event<Float>>() }

    //Meet specific
    private val _remoteKnocked by lazy { MutableLiveData<Event<Bitmap>>() }
    private val _remoteVideoChanged by lazy { MutableLiveData<Event<MediaState>>() }
    private val _remoteAudioChanged by lazy { MutableLiveData<Event<MediaState>>() }
    private val _remoteStateChanged by lazy { MutableLiveData<Event<Boolean>>() }
    private val _remoteMadeGesture by lazy { MutableLiveData<Event<Data.GestureData>>() }
    private val _remoteRequestedGuestControl by lazy { MutableLiveData<Event<Unit>>() }
    private val _meetRoomBusy by lazy { MutableLiveData<Event<Unit>>() }
    private val _meetGuestControlState by lazy { MutableLiveData<Event<Boolean>>() }

    /**
     * Assigned in init before the delayed initConnection runs, so onNewPeerJoined always sees a
     * value. initRoomSettings later replaces it with the stored settings.
     */
    private var roomSettings: RoomSettings

    /**
     * Non-null once a device with the saved MAC address has been found. checkDevice then ignores
     * further matches until disconnect clears it.
     */
    private var scanResult: PivoDevice? = null
    private var isReconnecting = false
    /**
     * Holds the pending scan timeout so that a newer startScanning can cancel the older one.
     */
    private var scanTimeoutJob: Job? = null

    /**
     * Tracking type captured in onFragmentPaused and re-posted in onFragmentResumed.
     */
    private lateinit var lastTracking: Tracking

    /**
     * Pause bookkeeping. The two "was enabled" flags record which local media the pause muted, so
     * resume restores only those.
     */
    private var isPaused = false
    private var videoWasEnabled = false
    private var audioWasEnabled = false


    init {
        // setValue makes these values readable at once, which onFragmentPaused needs. The posted
        // values below reach observers later, on the main thread.
        _localVideoChanged.value = MediaState.ENABLED
        _localAudioChanged.value = MediaState.ENABLED
        _trackingSensitivityLiveData.postValue(Event(db.sensitivityType))
        _trackingTypeLiveData.postValue(Event(db.trackingType))
        _positionTypeLiveData.postValue(Event(db.positionType))
        _predictiveLiveData.postValue(Event(db.predictiveFollowEnabled()))
        _autoZoomLiveData.postValue(db.autoZoomEnabled())
        _trackingExposureLiveData.postValue(Event(db.targetExposureEnabled()))
        _connectionOnLiveData.value = false
        _deviceConnectionState.postValue(Event(DeviceConnectionState.INITIAL))
        _progressLiveData.postValue(Event(true))

        // Runs on viewModelScope, waits 500 ms, then starts the socket connection. Progress is
        // hidden as soon as init returns, and the connection callbacks hide it again on success or
        // failure.
        viewModelScope.launch {
            _progressLiveData.postValue(Event(true))
            delay(500)
            initConnection()
            _progressLiveData.postValue(Event(false))
        }
        roomSettings = RoomSettings()
        lastTracking = Tracking.NONE
    }

    override fun getPivoMeetManager(): CallManager {
        return this.pivoMeetManager
    }

    override fun setPivoMeetManager(pivoMeetManager: CallManager) {
        this.pivoMeetManager = pivoMeetManager
    }

    override fun getDb(): DB {
        return this.db
    }

    /**
     * Drops the device link and clears scanResult before telling observers the device is gone.
     */
    override fun onDisconnected() {
        disconnect()
        _deviceConnectionState.postValue(Event(DeviceConnectionState.DISCONNECTED))
    }


    /**
     * Accepts only the device whose MAC matches db.tempPivoMACAddress, and only the first such
     * match while scanResult is null. Later scan hits for the same device are ignored.
     */
    override fun checkDevice(pivoDevice: PivoDevice) {
        Timber.e("Found a device ${pivoDevice.macAddress}")

        if (pivoDevice.macAddress == db.tempPivoMACAddress && scanResult == null) {
            this.scanResult = pivoDevice
            reconnectToDevice()
        }
    }

    override fun isReconnecting(): Boolean {
        return isReconnecting
    }

    /**
     * Disconnects first so that scanResult is null and checkDevice can accept a fresh match. If
     * the state is still SEARCHING after 8000 ms, onReconnectionFailure runs. If a reconnect has
     * already posted RECONNECTED or INITIAL, the timeout does nothing.
     */
    override fun startScanning() {
        disconnect()
        _deviceConnectionState.postValue(Event(DeviceConnectionState.SEARCHING))
        PivoProSdk.getInstance().scan()
        // Only the newest scan's timeout may fail it.
        scanTimeoutJob?.cancel()
        scanTimeoutJob = viewModelScope.launch(Dispatchers.IO) {
            delay(8000)
            if (_deviceConnectionState.value?.peekContent() == DeviceConnectionState.SEARCHING) onReconnectionFailure()
        }
        // Stays true until onReconnectionFailure or onDeviceReconnected clears it.
        isReconnecting = true
    }

    override fun disconnect() {
        scanResult = null
        PivoProSdk.getInstance().disconnect()
    }

    override fun reconnectToDevice() {
        // Returns silently when no matching device has been found yet.
        scanResult ?: return
        Timber.e("Reconnecting to: ${scanResult!!.macAddress}")
        PivoProSdk.getInstance().connectTo(scanResult)
    }

    /**
     * Ends the reconnect attempt by clearing the flag, dropping any link, stopping the scan and
     * posting CONNECTION_FAILED.
     */
    override fun onReconnectionFailure() {
        isReconnecting = false
        disconnect()
        PivoProSdk.getInstance().stopScan()
        _deviceConnectionState.postValue(Event(DeviceConnectionState.CONNECTION_FAILED))
    }

    /**
     * Shows RECONNECTED for 1000 ms and then returns the state to INITIAL. This runs on the IO
     * dispatcher, so only postValue is used.
     */
    override fun onDeviceReconnected() {
        viewModelScope.launch(Dispatchers.IO) {
            isReconnecting = false
            _deviceConnectionState.postValue(Event(DeviceConnectionState.RECONNECTED))
            delay(1000)
            _deviceConnectionState.postValue(Event(DeviceConnectionState.INITIAL))
        }
    }

    override fun enterRoom(roomName: String) {
        Timber.e("Entering roomName = $roomName")
        pivoMeetManager.connect(1, roomName)
    }

    /**
     * Loads the stored settings and applies only mutes. Media is never unmuted here, so values
     * already muted stay muted.
     */
    override fun initRoomSettings() {
        roomSettings = db.roomSettings
        if (roomSettings.audioMuted) turnOffSelfAudio()
        if (roomSettings.videoMuted) turnOffSelfVideo()
    }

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

    /**
     * Reports the DB's skip-scanning flag.
     */
    override fun debugMode(): Boolean {
        return db.skipScanning()
    }

    override fun allowToJoin(granted: Boolean) {
        pivoMeetManager.allowToJoin(granted)
    }

    override fun changePositionType(positionType: PositionType) {
        db.savePositionType(positionType)

        _positionTypeLiveData.postValue(Event(positionType))
    }

    /**
     * Saves the type both as the current and the last tracking. The last tracking is what the
     * guest-control methods restore when control returns to the host.
     */
    override fun changeTrackingType(tracking: Tracking) {
        db.saveTrackingType(tracking)
        db.saveLastTrackingType(tracking)
        _trackingTypeLiveData.postValue(Event(tracking))
    }

    override fun changeTrackingSensitivity(sensitivity: PivoSensitivity) {
        db.saveSensitivityType(sensitivity)
        _trackingSensitivityLiveData.postValue(Event(sensitivity))
    }

    /**
     * Restores db.lastTracking whatever the value of granted, then stores the flag and posts it.
     * onRemoteAccessRequest(false) reaches this method.
     */
    override fun updateRemoteAccess(granted: Boolean) {
        guestControlEnabled = granted

        db.saveTrackingType(db.lastTracking)
        _trackingTypeLiveData.postValue(Event(db.lastTracking))

        _meetGuestControlState.postValue(Event(guestControlEnabled))

    }

    /**
     * Toggles guest control. Starting from false, it saves Tracking.NONE so the guest drives the
     * camera, sends permission true, flips the flag to true, logs the Mixpanel event and posts
     * true. Starting from true, it restores db.lastTracking, sends false and posts false.
     */
    override fun grantRemoteAccess() {
        if (!guestControlEnabled) {
            db.saveTrackingType(Tracking.NONE)
            _trackingTypeLiveData.postValue(Event(Tracking.NONE))
        } else {//means last value is backup and now we use it
            db.saveTrackingType(db.lastTracking)
            _trackingTypeLiveData.postValue(Event(db.lastTracking))
        }

        Timber.e("remoteAccess state change ${!guestControlEnabled}")
        pivoMeetManager.grantRemoteControllerPermission(!guestControlEnabled)

        guestControlEnabled = !guestControlEnabled

        if (guestControlEnabled) MixpanelUtil.getInstance().track("Offer Guest Control")
        _meetGuestControlState.postValue(Event(guestControlEnabled))
    }

    /**
     * Explicit form of the toggle: granted maps to Tracking.NONE, and not granted restores
     * db.lastTracking. It logs no analytics event.
     */
    override fun grantRemoteAccess(granted: Boolean) {
        if (granted) {
            db.saveTrackingType(Tracking.NONE)
            _trackingTypeLiveData.postValue(Event(Tracking.NONE))
        } else {//means last value is backup and now we use it
            db.saveTrackingType(db.lastTracking)
            _trackingTypeLiveData.postValue(Event(db.lastTracking))
        }

        pivoMeetManager.grantRemoteControllerPermission(granted)

        guestControlEnabled = granted
        _meetGuestControlState.postValue(Event(guestControlEnabled))
    }

    /**
     * Each mute method calls the call manager first and then posts the matching MediaState.
     * onFragmentPaused reads that state back.
     */
    override fun turnOffSelfAudio() {
        pivoMeetManager.muteAudio(true)
        _localAudioChanged.postValue(MediaState.MUTED)
    }

    override fun turnOnSelfAudio() {
        pivoMeetManager.muteAudio(false)
        _localAudioChanged.postValue(MediaState.ENABLED)
    }

    override fun turnOffSelfVideo() {
        pivoMeetManager.muteVideo(true)
        _localVideoChanged.postValue(MediaState.MUTED)
    }

    override fun turnOnSelfVideo() {
        pivoMeetManager.muteVideo(false)
        _localVideoChanged.postValue(MediaState.ENABLED)
    }

    /**
     * runBlocking holds the calling thread for at least 1000 ms. It deletes and exits the room,
     * waits, saves an empty CreateTempRoomResponse over the stored room info, and then signals
     * leave.
     */
    @Throws(InterruptedException::class)
    override fun endMeeting() = runBlocking {
        pivoMeetManager.deleteRoom()
        pivoMeetManager.exitRoom()
        delay(1000)
        db.saveRoomInfo(CreateTempRoomResponse())
        _leaveTheMeetingLiveData.postValue(Event(Unit))
    }

    /**
     * The getters below expose the private mutable LiveData as read-only LiveData.
     */
    override fun getPositionTypeLiveData(): LiveData<Event<PositionType>> {
        return _positionTypeLiveData
    }

    override fun getLocalVideoChanged(): LiveData<MediaState> {
        return _localVideoChanged
    }

    override fun getLocalAudioChanged(): LiveData<MediaState> {
        return _localAudioChanged
    }

    override fun getTrackingTypeLiveData(): LiveData<Event<Tracking>> {
        return _trackingTypeLiveData
    }

    override fun getLeaveTheMeetingLiveData(): LiveData<Event<Unit>> {
        return _leaveTheMeetingLiveData
    }

    override fun getConnectionOnLiveData(): LiveData<Boolean> {
        return _connectionOnLiveData
    }

    override fun getProgressLiveData(): LiveData<Event<Boolean>> = _progressLiveData

    override fun getMeetingStartedLiveData(): LiveData<Event<Unit>> = _meetingStartedLiveData

    override fun getAutoZoomEnabledLiveData(): LiveData<Boolean> = _autoZoomLiveData


    override fun getExposureTrackingEnabledLiveData(): LiveData<Event<Boolean>> =
        _trackingExposureLiveData

    override fun getPredictiveFollowEnabledLiveData(): LiveData<Event<Boolean>> = _predictiveLiveData


    override fun getTrackingSensitivityLiveData(): LiveData<Event<PivoSensitivity>> =
        _trackingSensitivityLiveData


    /**
     * Only media that is currently ENABLED is muted and flagged, so media the user had muted stays
     * muted after resume. The tracking type is captured before the trackers are released.
     */
    override fun onFragmentPaused() {
        if (_localVideoChanged.value == MediaState.ENABLED) {
            turnOffSelfVideo()
            videoWasEnabled = true
        }
        if (_localAudioChanged.value == MediaState.ENABLED) {
            turnOffSelfAudio()
            audioWasEnabled = true
        }

        lastTracking = db.trackingType

        isPaused = true
        PivoProSdk.getInstance().releaseTrackers()
    }

    /**
     * Ignores a resume that had no prior pause. Re-posting lastTracking lets observers set up
     * tracking again after releaseTrackers.
     */
    override fun onFragmentResumed() {
        if (!isPaused) return
        if (videoWasEnabled) {
            turnOnSelfVideo()
            videoWasEnabled = false
        }
        if (audioWasEnabled) {
            turnOnSelfAudio()
            audioWasEnabled = false
        }
        isPaused = false

        _trackingTypeLiveData.postValue(Event(lastTracking))
    }

    override fun getDeviceConnectionState(): LiveData<Event<DeviceConnectionState>> =
        _deviceConnectionState

    override fun getWebRTCConnectionFailedLiveData(): LiveData<Event<Unit>> =
        _webRTCConnectionFailed

    override fun getSocketConnectionFailedLiveData(): LiveData<Event<Unit>> =
        _socketConnectionFailedLiveData

    override fun getMeetRoomBusy(): LiveData<Event<Unit>> = _meetRoomBusy
    override fun getRemoteAudioChanged(): LiveData<Event<MediaState>> = _remoteAudioChanged
    override fun getRemoteKnocked(): LiveData<Event<Bitmap>> = _remoteKnocked
    override fun getRemoteMadeGesture(): LiveData<Event<Data.GestureData>> = _remoteMadeGesture
    override fun getRemoteRequestedGuestControl(): LiveData<Event<Unit>> =
        _remoteRequestedGuestControl

    override fun getRemoteStateChanged(): LiveData<Event<Boolean>> = _remoteStateChanged
    override fun getRemoteVideoChanged(): LiveData<Event<MediaState>> = _remoteVideoChanged
    override fun getZoomLevelUpdated(): LiveData<Event<Float>> = _zoomLevelUpdated
    override fun getMeetGuestControlState(): LiveData<Event<Boolean>> = _meetGuestControlState
    override fun getMeetDurationLiveData(): LiveData<Event<Long>> = _meetDurationLiveData

    /**
     * Epoch seconds marking the current peer session. Both are reset to 0 after each duration is
     * posted, and on most state changes.
     */
    var sessionStartTime: Long = 0
    var sessionEndTime: Long = 0

    /**
     * Opens the call socket for CallType.PivoMeet, using the gate host, the "/meet" path and the
     * stored access token. It then registers the status callback that handles remote control,
     * peers and notifications.
     */
    fun initConnection() {
        pivoMeetManager.init(
            CallType.PivoMeet,
            db.gate().socketHost,
            "/meet",
            db.tokens.accessToken,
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

                // CONNECTED stamps the start and CLOSED posts the duration. For example, CONNECTED
                // at 1000 s and CLOSED at 1065 s posts 65. States other than FAILED, CONNECTED and
                // CLOSED reset both stamps to 0, so a following CLOSED posts nothing.
                override fun onConnectionChange(state: PeerConnection.PeerConnectionState) {
                    super.onConnectionChange(state)
                    when (state) {
                        PeerConnection.PeerConnectionState.FAILED -> {
                            _webRTCConnectionFailed.postValue(Event(Unit))
                        }
                        PeerConnection.PeerConnectionState.CONNECTED -> {
                            _connectionOnLiveData.postValue(true)
                            sessionStartTime = System.currentTimeMillis() / 1000
                            sessionEndTime = 0
                        }
                        PeerConnection.PeerConnectionState.CLOSED -> {
                            Timber.e("Peer connection closed")
                            _connectionOnLiveData.postValue(false)
                            sessionEndTime = System.currentTimeMillis() / 1000
                            if (sessionStartTime > 0 && sessionEndTime > 0) {
                                _meetDurationLiveData.postValue(Event(sessionEndTime - sessionStartTime))
                                sessionStartTime = 0
                                sessionEndTime = 0
                            }
                        }
                        else -> {
                            sessionEndTime = 0
                            sessionStartTime = 0
                        }
                    }
                }
            })
        pivoMeetManager.setConnectionStatusCallback(object : IConnectionStatusCallback {
            override fun onArrowLeft() {
                // Remote arrow presses turn the device base directly through the SDK.
                PivoProSdk.getInstance().turnLeft(10)
            }

            // Admits a new peer automatically unless the room settings require permission.
            override fun onNewPeerJoined() {
                if (!roomSettings.roomEnterWithPerm) {
                    pivoMeetManager.allowToJoin(true)
                }
            }

            override fun onArrowRight() {
                PivoProSdk.getInstance().turnRight(10)
            }

            override fun onArrowUp() {
                pivoMeetManager.zoomIn()

                // Maps the zoom to a 0–1 scale: zoom 1 gives 0, zoom 4 gives 1, and zoom 2.5 gives
                // 0.5.
                _zoomLevelUpdated.postValue(Event(((pivoMeetManager.zoom - 1f) / 3f).toFloat()))
            }

            override fun onArrowDown() {
                pivoMeetManager.zoomOut()

                _zoomLevelUpdated.postValue(Event(((pivoMeetManager.zoom - 1f) / 3f).toFloat()))
            }

            override fun onKnock(bitmap: Bitmap) {
                _remoteKnocked.postValue(Event(bitmap))
            }

            override fun onRoomSettingsRequested() {

            }

            override fun onConnectionChange(state: PeerConnection.PeerConnectionState?) {

            }

            // Maps camera and mic notices to remote media state. A null data or an unknown msg
            // only logs.
            override fun onNotify(data: Data?) {
                when (data?.msg) {
                    Data.CAM_OFF -> {
                        _remoteVideoChanged.postValue(Event(MediaState.MUTED))
                    }
                    Data.CAM_ON -> {
                        _remoteVideoChanged.postValue(Event(MediaState.ENABLED))
                    }
                    Data.MIC_OFF -> {
                        _remoteAudioChanged.postValue(Event(MediaState.MUTED))
                    }
                    Data.MIC_ON -> {
                        _remoteAudioChanged.postValue(Event(MediaState.ENABLED))
                    }
                    else -> {
                        Timber.i("onNotify: UNKNOWN")
                    }
                }
            }

            override fun onPeerOutRoom() {
                Timber.i("onPeerOut")
                _remoteStateChanged.postValue(Event(false))
            }

            override fun onReceiveGesture(data: Data.GestureData) {
                _remoteMadeGesture.postValue(Event(data))
            }

            // A request to take control prompts the UI. A release goes through
            // updateRemoteAccess(false), which restores the host's last tracking.
            override fun onRemoteAccessRequest(on: Boolean) {
                if(on) _remoteRequestedGuestControl.postValue(Event(Unit))
                else updateRemoteAccess(on)
            }

            override fun onRoomBusy() {
                _meetRoomBusy.postValue(Event(Unit))
            }

            // These two callbacks only post the state to observers. The guestControlEnabled field
            // keeps its value, so the next grantRemoteAccess() toggle starts from the local value.
            override fun onGuestControlOff() {
                Timber.e("Guest control is off")
                _meetGuestControlState.postValue(Event(false))
            }

            override fun onGuestControlOn() {
                Timber.e("Guest control is on")
                _meetGuestControlState.postValue(Event(true))
            }

        })
    }

    override fun onArrowLeft() {
    }

    override fun onArrowRight() {
    }
}
