/*
 * Runs a peer-to-peer video call screen. View events enter through processInput, while two
 * coroutines started at construction read the call manager's room channel and the tracking
 * manager's tracking channel. Nearly every branch ends either in a new P2PRoomViewState copy set
 * through setRoomViewState or in a one-shot RoomViewEffect sent to the view. Construction starts
 * the audio switch, subscribes to both channels, connects with the token and room name read from
 * DB, and restores the saved tracking choices. The class is also a video sink: local camera frames
 * go with metadata to the tracking manager, and PivoProSdk is driven for guest-control turns,
 * stops, rescans and reconnects.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import android.Manifest
import android.os.Trace

import androidx.lifecycle.viewModelScope

import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.appsdk.PivoSensitivity
import app.pivo.android.appsdk.tracking.FrameMetadata
import app.pivo.android.appsdk.tracking.GraphicOverlay
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.basicsdk.util.PivoDevice
import app.pivo.android.basicsdk.util.PivoType
import app.pivo.android.meet.domains.usecase.RoomUseCase
import app.pivo.android.meet.ui.screens.call.model.DisplayViewState
import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
import app.pivo.android.meet.ui.screens.call.model.PermissionsCheck
import app.pivo.android.meet.ui.screens.call.model.RoomEvent
import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect
import app.pivo.android.meet.ui.screens.call.model.RoomViewEvent
import app.pivo.android.meet.ui.screens.call.model.TrackingEvent
import app.pivo.android.meet.ui.screens.call.p2pcall.DataTrackController
import app.pivo.android.meet.ui.viewmodel.P2PCallViewModel
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.PermissionUtil
import app.pivo.android.meet.util.tracking.TrackingManager
import app.pivo.android.meet.videosdk.P2PCallManager
import app.pivo.android.meet.videosdk.VideoTrackViewState
import app.pivo.android.meet.videosdk.participant.P2PParticipantManager
import app.pivo.android.meet.videosdk.participant.buildRemoteParticipantViewState

import com.twilio.audioswitch.AudioDevice
import com.twilio.audioswitch.AudioSwitch
import com.twilio.video.Participant

import io.uniflow.androidx.flow.AndroidDataFlow
import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

import java.util.concurrent.atomic.AtomicInteger

import javax.inject.Inject

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import timber.log.Timber

import tvi.webrtc.VideoFrame
import tvi.webrtc.VideoSink

/**
 * The default state is built from the participant manager's primary participant, so the first
 * render already has a primary tile. Implementing VideoSink lets this class attach itself to each
 * new local video track in handleLocalParticipantEvent and receive frames in onFrame.
 */
class P2PCallViewModelImpl @Inject constructor(
    private val db: DB,
    private val p2PCallManager: P2PCallManager,
    private val audioSwitch: AudioSwitch,
    private val permissionUtil: PermissionUtil,
    private val participantManager: P2PParticipantManager,
    val trackingManager: TrackingManager,
    private val roomUseCase: RoomUseCase
) : P2PCallViewModel, VideoSink, AndroidDataFlow(
    defaultState = P2PRoomViewState(
        participantManager.getPrimaryParticipant()
    )
) {

    /**
     * Set to the wall-clock time when a remote participant connects. It is subtracted from the
     * clock when a participant disconnects to give the CallDuration effect in milliseconds.
     */
    private var callStartTime: Long = 0L
    /**
     * Exists only after the local DataTrackReady event and is nulled on OnDestroy. Every use goes
     * through ?., so guest-control messages and remote data tracks arriving while it is null are
     * skipped.
     */
    private var dataTrackController: DataTrackController? = null
    /**
     * True from onStartScan until onReconnectionFailure or onPivoReconnected clears it.
     * onPivoConnectionFailed reads it to tell a failed rescan from a plain device disconnection.
     */
    private var isScanning = false
    /**
     * Holds the first scanned device whose MAC address matches the stored one. While it is
     * non-null, further matches do not start another connect; disconnect() clears it.
     */
    private var scanResult: PivoDevice? = null
    /**
     * Supplied by the view through TrackingOverlaySelected. onFrame reports the camera frame size
     * to it on every processed frame.
     */
    private var trackingOverlay: GraphicOverlay? = null
    /**
     * Makes the permission dialog effect fire at most once per view model. Later resumes with
     * missing permissions only refresh permissionsCheck in the state.
     */
    private var permissionCheckRetry: Boolean = false
    /**
     * The layout size reported in every frame's metadata. No code in this class changes it.
     */
    private var previewWidth: Int = 720
    private var previewHeight: Int = 1280
    /**
     * Starts true and flips on every SwitchCamera. It feeds p2PCallManager.onResume and the frame
     * metadata, so it must stay in step with the camera the call manager is actually using.
     */
    private var isFrontCamera: Boolean = true

    /**
     * Pod type of the connected device, falling back to RED when the SDK reports none. It is set
     * in init and again 1 second into onPivoReconnected.
     */
    private val _connectedPodTypeStateFlow =
        MutableStateFlow<PivoType>(PivoType.RED)
    val connectedPodTypeStateFlow: StateFlow<PivoType> = _connectedPodTypeStateFlow

    /**
     * The order matters. Both channel consumers are launched before connect, so the Connecting and
     * Connected events that the connection produces already have a reader. Saved tracking choices
     * are then copied into the state.
     */
    init {
        // Each device-list change reported by the audio switch is written into the view state,
        // together with the selected device, which may be null.
        audioSwitch.start { audioDevices: List<AudioDevice>, audioDevice: AudioDevice? ->
            actionOn(P2PRoomViewState::class) { state ->
                setState(state.copy(audioDevices = audioDevices, selectedAudioDevice = audioDevice))
            }
        }
        subscribeToTrackingChannel()
        subscribeToRoomChannel()
        // A missing room name or token throws here, so constructing the view model fails before
        // any connection is attempted.
        val roomName = db.roomInfo.roomName ?: throw IllegalStateException("Room name cannot be null")
        connect(
            db.roomInfo.token ?: throw IllegalStateException("Token cannot be null"),
            roomName
        )

        restoreTrackingViews()
        // Seeds the pod-type flow from the SDK's current pod type at construction.
        _connectedPodTypeStateFlow.value = PivoProSdk.getInstance().pivoType ?: PivoType.RED
    }

    /**
     * Stops the audio switch when the view model is cleared. OnDestroy also stops it.
     */
    override fun onCleared() {
        super.onCleared()
        audioSwitch.stop()
    }

    /**
     * HORSE tracking saved alongside a stored LITE pod is rewritten to NONE in the DB first.
     * Because the state below reads the DB afterwards, the screen never shows that combination.
     */
    private fun restoreTrackingViews() {
        if (db.getTrackingType() == Tracking.HORSE && db.getTempVersion().pivoType == PivoType.LITE) {
            db.saveTrackingType(Tracking.NONE)
        }
        // Each selection is read back from the DB. Sensitivity goes through
        // getTrackingSensitivity, so a saved FRENZY shows as FAST for LITE and RED pods.
        setRoomViewState {
            it.copy(
                selectedTracking = db.getTrackingType(),
                selectedPosition = db.getPositionType(),
                selectedSensitivity = getTrackingSensitivity(),
                targetExposureEnabled = db.targetExposureEnabled(),
                autoZoomEnabled = db.autoZoomEnabled(),
                predictiveFollowEnabled = db.predictiveFollowEnabled()
            )
        }
    }

    /**
     * Pushes the saved tracking type, position and sensitivity into the tracking manager and turns
     * connect mode off. OnViewReady runs it on the main thread after a 2 second delay.
     */
    private fun initTrackingManager(){
        Timber.e("1111111 setTracking")
        trackingManager.onTrackingSelected(db.getTrackingType())
        trackingManager.onPositionSelected(db.getPositionType())
        trackingManager.onSensitivitySelected(getTrackingSensitivity())
        trackingManager.setConnectMode(false)
    }

    // Input from the View to ViewModel
    fun processInput(viewEvent: RoomViewEvent) {
        // This is the single entry point for view events. Each branch either forwards to one of
        // the injected managers, updates the room view state, or both.
        when (viewEvent) {
            // Permissions are checked first. checkPermissions resumes the call manager's camera
            // only when both camera and microphone are granted, while the tracking manager resumes
            // either way.
            RoomViewEvent.OnResume -> {
                checkPermissions()
                trackingManager.onResume()

            }
            RoomViewEvent.OnPause -> {
                // Pauses the call manager and then the tracking manager, in that order.
                p2PCallManager.onPause()
                trackingManager.onPause()
            }
            // The controller is nulled after release, so later ?. calls skip it. No store clears
            // this view model, so the audio switch stops here rather than in onCleared.
            RoomViewEvent.OnDestroy -> {
                trackingManager.onDestroy()
                dataTrackController?.release()
                dataTrackController = null
                audioSwitch.stop()
            }
            RoomViewEvent.OnViewReady -> {
                // Tracking manager setup waits 2 seconds on the main thread, while the saved mute
                // settings below apply at once. The delayed job belongs to viewModelScope, so it
                // is cancelled if that scope ends first.
                viewModelScope.launch(Dispatchers.Main) {
                    delay(2000)
                    initTrackingManager()
                }
                initRoomSettings()
            }
            RoomViewEvent.OnConfigurationChange -> {
                // The flag only inverts. The state therefore changes on every configuration
                // change, whatever the new orientation is.
                setRoomViewState {
                    it.copy(hasOrientationChanged = !it.hasOrientationChanged)
                }
            }
            is RoomViewEvent.SelectAudioDevice -> audioSwitch.selectDevice(viewEvent.device)
            RoomViewEvent.ActivateAudioDevice -> audioSwitch.activate()
            RoomViewEvent.DeactivateAudioDevice -> audioSwitch.deactivate()
            is RoomViewEvent.MirrorParticipant -> {
                // The participant manager records the mirror flag for that sid, and the primary
                // and secondary tiles are then republished so the view picks it up.
                participantManager.mirrorParticipant(
                    viewEvent.sid,
                    viewEvent.isMirrored
                )
                updateParticipantViewState()
            }
            // These six events pass straight to the call manager. The resulting state changes
            // arrive later as LocalParticipantEvent values on the room channel.
            RoomViewEvent.ToggleLocalVideo -> p2PCallManager.toggleLocalVideo()
            RoomViewEvent.EnableLocalVideo ->  p2PCallManager.enableLocalVideo()
            RoomViewEvent.DisableLocalVideo -> p2PCallManager.disableLocalVideo()
            RoomViewEvent.ToggleLocalAudio -> p2PCallManager.toggleLocalAudio()
            RoomViewEvent.EnableLocalAudio -> p2PCallManager.enableLocalAudio()
            RoomViewEvent.DisableLocalAudio -> p2PCallManager.disableLocalAudio()
            // The teardown starts first: it reads the room name before the screen, seeing
            // isConnected cleared, leaves and removes the room info. It finishes asynchronously.
            RoomViewEvent.Disconnect -> {
                disconnectAndDeleteTheRoom()
                setRoomViewState {
                    it.copy(isConnected = false)
                }
            }
            RoomViewEvent.SwitchCamera -> {
                // The local flag is flipped after the switch is requested, with no confirmation
                // from the call manager. Later frame metadata and resumes use the new side.
                p2PCallManager.switchCamera()
                isFrontCamera = !isFrontCamera
                updateParticipantViewState()
            }
            is RoomViewEvent.VideoTrackRemoved -> {
                // Setting the participant's video track to null and republishing the tiles leaves
                // that tile without video.
                participantManager.updateParticipantVideoTrack(
                    viewEvent.sid,
                    null
                )
                updateParticipantViewState()
            }
            is RoomViewEvent.ScreenTrackRemoved -> {
                // Same as above for the screen-share track of the given sid.
                participantManager.updateParticipantScreenTrack(
                    viewEvent.sid,
                    null
                )
                updateParticipantViewState()
            }
            is RoomViewEvent.TrackingControlEvent -> handleTrackingViewEvent(viewEvent)
            is RoomViewEvent.PivoEvent -> handlePivoEvent(viewEvent)
        }
    }

    /**
     * Saved mutes are applied by toggling, which relies on local video and audio starting on. For
     * example, videoMuted true calls toggleLocalVideo once to turn the video off. The state flags
     * then mirror the saved values.
     */
    private fun initRoomSettings(){
        if (db.getRoomSettings().videoMuted) {
            p2PCallManager.toggleLocalVideo()
        }
        if(db.getRoomSettings().audioMuted){
            p2PCallManager.toggleLocalAudio()
        }
        setRoomViewState {
            it.copy(joinMuteVideo = db.getRoomSettings().videoMuted, muteAudioView = db.getRoomSettings().audioMuted)
        }
    }

    /**
     * Handles tracking and camera controls from the view. Most branches both instruct the tracking
     * manager or SDK and persist the choice to the DB, so it survives the next
     * restoreTrackingViews.
     */
    private fun handleTrackingViewEvent(trackingControlEvent: RoomViewEvent.TrackingControlEvent) {
        when (trackingControlEvent) {
            is RoomViewEvent.TrackingControlEvent.SetZoomScale -> {
                p2PCallManager.setZoom(trackingControlEvent.scale)
            }
            is RoomViewEvent.TrackingControlEvent.SetTrackingType -> {
               // While a guest controls the device, any tracking other than NONE is refused with
               // an effect, and neither the manager nor the DB changes. Choosing NONE passes
               // through normally.
               if ((getCurrentState() as P2PRoomViewState).isGuestControlEnabled && trackingControlEvent.newTracking != Tracking.NONE) {
                   action {
                       sendEvent { RoomViewEffect.DisableTrackingDuringGuestControl }
                   }
               } else {
                   trackingManager.onTrackingSelected(trackingControlEvent.newTracking)
                   db.saveTrackingType(trackingControlEvent.newTracking)
               }
            }
            is RoomViewEvent.TrackingControlEvent.SetPositionType -> {
                // The position and sensitivity choices take effect in the tracking manager and are
                // saved, so initTrackingManager restores them next time.
                trackingManager.onPositionSelected(trackingControlEvent.newPosition)
                db.savePositionType(trackingControlEvent.newPosition)
            }
            is RoomViewEvent.TrackingControlEvent.SetSensitivity -> {
                trackingManager.onSensitivitySelected(trackingControlEvent.newSensitivity)
                db.saveSensitivityType(trackingControlEvent.newSensitivity)
            }
            is RoomViewEvent.TrackingControlEvent.SwitchPrimaryWithSecondary -> {
                // Swaps which participant is primary and which is secondary, then republishes both
                // tiles.
                participantManager.switchPrimaryAndSecondary()
                updateParticipantViewState()
            }
            is RoomViewEvent.TrackingControlEvent.TrackingOverlaySelected -> {
                // Only stored here; onFrame later tells this overlay the camera frame size.
                trackingOverlay = trackingControlEvent.newOverlay
            }
            is RoomViewEvent.TrackingControlEvent.AreaForObjectTrackingSelected -> {
                trackingManager.onObjectTargetSelected(trackingControlEvent.objArea)
            }
            is RoomViewEvent.TrackingControlEvent.AutoZoomChange -> {
                // The state is updated for the UI, then persisted. While auto zoom or target
                // exposure is on, onFrame sends every processed frame's metadata to the view.
                setRoomViewState {
                    it.copy(autoZoomEnabled = trackingControlEvent.isEnabled)
                }
                db.enableAutoZoom(trackingControlEvent.isEnabled)
            }
            // Pause and resume affect only the tracking manager; the call manager's camera is
            // untouched.
            RoomViewEvent.TrackingControlEvent.PauseTracking -> trackingManager.onPause()
            RoomViewEvent.TrackingControlEvent.ResumeTracking -> trackingManager.onResume()
            is RoomViewEvent.TrackingControlEvent.TargetExposureChange -> {
                setRoomViewState {
                    it.copy(targetExposureEnabled = trackingControlEvent.isEnabled)
                }
                db.enableTrackingExposure(trackingControlEvent.isEnabled)
            }
            is RoomViewEvent.TrackingControlEvent.PredictiveFollowChange -> {
                // Besides the state and the DB, this toggle is pushed straight into the SDK,
                // unlike auto zoom and target exposure.
                setRoomViewState {
                    it.copy(predictiveFollowEnabled = trackingControlEvent.isEnabled)
                }
                db.enablePredictiveFollow(trackingControlEvent.isEnabled)
                PivoProSdk.getInstance().enablePredictiveFollow(trackingControlEvent.isEnabled)
            }
            is RoomViewEvent.TrackingControlEvent.ExposePosition -> {
                // The tapped point is passed with both the frame size and the view size, so the
                // local participant manager can map between the two coordinate spaces.
                p2PCallManager.localParticipantManager.exposePosition(
                    trackingControlEvent.point,
                    trackingControlEvent.frameSize,
                    trackingControlEvent.viewSize
                )
            }
            RoomViewEvent.TrackingControlEvent.UnlockExposure -> {
                p2PCallManager.localParticipantManager.unlockExposure()
            }
            is RoomViewEvent.TrackingControlEvent.GuestControlPermissionUpdate -> {
                // The answer is sent to the peer in both cases. Only a grant saves and disables
                // tracking and marks guest control as on.
                if (trackingControlEvent.isGranted) {
                    dataTrackController?.sendGuestControlPermissionResponse(true)
                    startGuestControl()
                } else {
                    dataTrackController?.sendGuestControlPermissionResponse(false)
                }
            }
            RoomViewEvent.TrackingControlEvent.GuestControlToggle -> {
                // Turning guest control on saves and disables tracking, then tells the peer it was
                // granted. Turning it off restores the last tracking and then tells the peer it
                // ended.
                if (!(getCurrentState() as P2PRoomViewState).isGuestControlEnabled) {
                    startGuestControl()
                    enableGuestControl()
                } else {
                    restoreAfterGuestControl()
                    disableGuestControl()
                }
            }
        }
    }

    private fun handlePivoEvent(pivoEvent: RoomViewEvent.PivoEvent) {
        // Device connection events from the view drive the rescan and reconnect flow below.
        when (pivoEvent) {
            RoomViewEvent.PivoEvent.PivoConnectionFailed -> onPivoConnectionFailed()
            RoomViewEvent.PivoEvent.StartScan -> onStartScan()
            is RoomViewEvent.PivoEvent.PivoDeviceFound -> onScanResult(pivoEvent.pivoDevice)
            RoomViewEvent.PivoEvent.PivoConnected -> onPivoReconnected()
        }
    }

    /**
     * Both results are written into the state on every call, so the view always sees the latest
     * permission status.
     */
    private fun checkPermissions() {
        val isCameraPermissionGranted =
            permissionUtil.isPermissionGranted(Manifest.permission.CAMERA)
        val isAudioPermissionGranted =
            permissionUtil.isPermissionGranted(Manifest.permission.RECORD_AUDIO)
        setRoomViewState {
            it.copy(
                permissionsCheck = PermissionsCheck(
                    isCameraPermissionGranted,
                    isAudioPermissionGranted
                )
            )
        }
        // When either permission is missing, the dialog effect is sent only the first time.
        if (!isCameraPermissionGranted || !isAudioPermissionGranted) {
            if (!permissionCheckRetry) {
                action { sendEvent { RoomViewEffect.ShowPermissionCheckDialog } }
                permissionCheckRetry = true
            }
        } else {
            p2PCallManager.onResume(isFrontCamera)
        }
    }

    // Subscribe to the room events produced by the call manager
    private fun subscribeToRoomChannel() {
        // The for loop suspends on the channel and ends only when the channel closes or
        // viewModelScope is cancelled. Events are handled one at a time, in arrival order.
        p2PCallManager.roomReceiveChannel.let { roomEvents ->
            viewModelScope.launch {
                for (event in roomEvents) {
                    observeRoomEvents(event)
                }
            }
        }
    }

    // Subscribe to the tracking events produced by the tracking manager
    private fun subscribeToTrackingChannel() {
        Timber.e("1111111 subscribe")
        // Same pattern for tracking events: one coroutine in viewModelScope handles them one at a
        // time.
        trackingManager.trackingReceiveChannel.let { trackingEvents ->
            viewModelScope.launch {
                for (event in trackingEvents) {
                    observeTrackingEvents(event)
                }
            }
        }
    }

    /**
     * Maps call-manager events to state changes and view effects. Participant events go to the two
     * handlers below, and any unmatched event is only logged.
     */
    private fun observeRoomEvents(event: RoomEvent) {
        when (event) {
            is RoomEvent.Connecting -> {
                showConnectingViewState()
            }
            is RoomEvent.Connected -> {
                // checkParticipants treats the first participant in the list as the local user and
                // adds the rest as remote tiles.
                showConnectedViewState(event.roomName)
                checkParticipants(event.participants)
                action {
                    sendEvent { RoomViewEffect.Connected(event.room) }
                    sendEvent { RoomViewEffect.ShowUserConnectedSnackBar(event.roomName) }
                }
            }
            is RoomEvent.Disconnected -> {
                // Remote tiles are cleared before the effects are sent, and isConnected is cleared
                // last.
                participantManager.clearRemoteParticipants()
                updateParticipantViewState()
                action {
                    sendEvent { RoomViewEffect.Disconnected }
                    sendEvent { RoomViewEffect.PlayUserDisconnectedSound }
                }
                setRoomViewState {
                    it.copy(isConnected = false)
                }
            }
            is RoomEvent.ConnectFailure -> {
                // showLobbyViewState runs inside the action block, after the failure dialog effect
                // has been queued.
                action {
                    sendEvent { RoomViewEffect.ShowConnectFailureDialog }
                    showLobbyViewState()
                }
            }
            is RoomEvent.MaxParticipantFailure -> {
                action {
                    sendEvent { RoomViewEffect.ShowMaxParticipantFailureDialog }
                    showLobbyViewState()
                }
            }
            is RoomEvent.RemoteParticipantEvent -> handleRemoteParticipantEvent(event)
            is RoomEvent.LocalParticipantEvent -> handleLocalParticipantEvent(event)
            is RoomEvent.CameraEvent.ZoomChanged -> {
                action {
                    sendEvent { RoomViewEffect.OnZoomHasChanged(event.zoomInfo) }
                }
                // The zoom change is also forwarded to the SDK as a double.
                PivoProSdk.getInstance().updateZoomLevel(event.zoomInfo.toDouble())
            }
            else -> Timber.e("unidentified event")
        }
    }

    private fun observeTrackingEvents(event: TrackingEvent) {
        when (event) {
            is TrackingEvent.TrackingTypeChange -> {
                setRoomViewState {
                    it.copy(selectedTracking = event.newTrackingType)
                }
            }
            is TrackingEvent.PositionTypeChange -> {
                setRoomViewState {
                    it.copy(selectedPosition = event.newPositionType)
                }
            }
            is TrackingEvent.SensitivityTypeChange -> {
                setRoomViewState {
                    it.copy(selectedSensitivity = event.newSensitivity)
                }
            }
            TrackingEvent.TrackingStarted -> {
                action { sendEvent { RoomViewEffect.TrackingStarted } }
            }
            TrackingEvent.TrackingStopped -> {
                action { sendEvent { RoomViewEffect.TrackingStopped } }
            }
        }
    }

    /**
     * Handles remote participant events, each ending with a tile refresh or an effect.
     * Guest-control commands fall through to handleGuestControlEvent via the else branch.
     */
    private fun handleRemoteParticipantEvent(remoteParticipantEvent: RoomEvent.RemoteParticipantEvent) {
        when (remoteParticipantEvent) {
            is RoomEvent.RemoteParticipantEvent.RemoteParticipantConnected -> {
                // Every connecting remote participant resets the start time, so with several joins
                // the duration counts from the latest one.
                callStartTime = System.currentTimeMillis()
                addRemoteParticipant(remoteParticipantEvent.participant)
            }
            is RoomEvent.RemoteParticipantEvent.VideoTrackUpdated -> {
                // A null track maps to a null view state, which clears the tile's video.
                participantManager.updateParticipantVideoTrack(
                    remoteParticipantEvent.sid,
                    remoteParticipantEvent.videoTrack?.let { VideoTrackViewState(it) }
                )
                updateParticipantViewState()
            }
            is RoomEvent.RemoteParticipantEvent.TrackSwitchOff -> {
                // Keeps the track but records its switch-off flag in the view state, so the tile
                // can reflect that the track is switched off.
                participantManager.updateParticipantVideoTrack(
                    remoteParticipantEvent.sid,
                    VideoTrackViewState(
                        remoteParticipantEvent.videoTrack,
                        remoteParticipantEvent.switchOff
                    )
                )
                updateParticipantViewState()
            }
            is RoomEvent.RemoteParticipantEvent.ScreenTrackUpdated -> {
                participantManager.updateParticipantScreenTrack(
                    remoteParticipantEvent.sid,
                    remoteParticipantEvent.screenTrack?.let { VideoTrackViewState(it) }
                )
                updateParticipantViewState()
            }
            is RoomEvent.RemoteParticipantEvent.MuteRemoteParticipant -> {
                // The mute and network-quality updates both change only the participant manager's
                // record for that sid, then republish the tiles.
                participantManager.muteParticipant(
                    remoteParticipantEvent.sid,
                    remoteParticipantEvent.mute
                )
                updateParticipantViewState()
            }
            is RoomEvent.RemoteParticipantEvent.NetworkQualityLevelChange -> {
                participantManager.updateNetworkQuality(
                    remoteParticipantEvent.sid,
                    remoteParticipantEvent.networkQualityLevel
                )
                updateParticipantViewState()
            }
            is RoomEvent.RemoteParticipantEvent.RemoteParticipantDisconnected -> {
                // The duration is measured from the latest connect stamp. For example, a connect
                // at 1,000,000 ms and a leave at 1,065,000 ms gives 65,000.
                participantManager.removeParticipant(remoteParticipantEvent.sid)
                updateParticipantViewState()
                action {
                    sendEvent { RoomViewEffect.CallDuration((System.currentTimeMillis() - callStartTime)) }
                    sendEvent { RoomViewEffect.PlayUserDisconnectedSound }
                }
            }
            is RoomEvent.RemoteParticipantEvent.SubscribeToRemoteDataTrack -> {
                Timber.e("remoteDataTrack is ready $dataTrackController")
                // Reaches the controller only if the local DataTrackReady event has already
                // created it.
                dataTrackController?.addRemoteDataTrack(remoteParticipantEvent.remoteDataTrack)
            }
            else -> handleGuestControlEvent(remoteParticipantEvent)
        }
    }

    /**
     * Every peer command except the request and the give-up is acted on only while
     * isGuestControlEnabled is set in the current state; otherwise it is ignored.
     */
    private fun handleGuestControlEvent(remoteParticipantEvent: RoomEvent.RemoteParticipantEvent) {
        when (remoteParticipantEvent) {
            RoomEvent.RemoteParticipantEvent.RemoteRequstedGuesControl -> {
                // Either grants at once or asks the local user, depending on the room setting.
                handleGuestControlRequest()
            }

            RoomEvent.RemoteParticipantEvent.RemoteGaveUpGuesControl -> {
                // Brings back the tracking saved when guest control started. No message is sent
                // back to the peer here.
                restoreAfterGuestControl()
            }

            RoomEvent.RemoteParticipantEvent.RemoteTurnedLeft -> {
                if ((getCurrentState() as P2PRoomViewState).isGuestControlEnabled) {
                    // Each peer turn command is a fixed step of 10 passed to the SDK turn call.
                    PivoProSdk.getInstance().turnLeft(10)
                }
            }

            RoomEvent.RemoteParticipantEvent.RemoteTurnedRight -> {
                if ((getCurrentState() as P2PRoomViewState).isGuestControlEnabled) {
                    PivoProSdk.getInstance().turnRight(10)
                }
            }

            RoomEvent.RemoteParticipantEvent.RemoteZoomedIn -> {
                if ((getCurrentState() as P2PRoomViewState).isGuestControlEnabled) {
                    // Zoom commands step the local camera zoom once per message.
                    p2PCallManager.localParticipantManager.zoomInOnce()
                }
            }

            RoomEvent.RemoteParticipantEvent.RemoteZoomedOut -> {
                if ((getCurrentState() as P2PRoomViewState).isGuestControlEnabled) {
                    p2PCallManager.localParticipantManager.zoomOutOnce()
                }
            }

            is RoomEvent.RemoteParticipantEvent.RemoteGesture -> {
                if ((getCurrentState() as P2PRoomViewState).isGuestControlEnabled) {
                    // Continuous swipe gestures are translated into device turns in
                    // handleRemoteGesture.
                    handleRemoteGesture(remoteParticipantEvent)
                }
            }
            else -> {} // All other cases are handled in handleRemoteParticipantEvent
        }
    }

    /**
     * Handles local participant events, which mostly update flags in the room view state. A new
     * video track is also registered as a frame source for this view model.
     */
    private fun handleLocalParticipantEvent(localParticipantEvent: RoomEvent.LocalParticipantEvent) {
        when (localParticipantEvent) {
            is RoomEvent.LocalParticipantEvent.VideoTrackUpdated -> {
                // The local tile is refreshed, and isVideoOff follows whether a track exists.
                participantManager.updateLocalParticipantVideoTrack(
                    localParticipantEvent.videoTrack?.let { VideoTrackViewState(it) }
                )
                updateParticipantViewState()
                setRoomViewState {
                    it.copy(isVideoOff = localParticipantEvent.videoTrack == null)
                }
                // Adds this view model as a sink to each new local track so onFrame receives its
                // frames; a null track adds nothing.
                localParticipantEvent.videoTrack?.addSink(this)
            }
            // AudioOn sets muteAudioView to true and AudioOff sets it to false.
            RoomEvent.LocalParticipantEvent.AudioOn -> {
                setRoomViewState {
                    it.copy(muteAudioView = true)
                }
                Timber.e("setting new state AudioOn")
            }
            RoomEvent.LocalParticipantEvent.AudioOff -> {
                setRoomViewState {
                    it.copy(muteAudioView = false)
                }
            }
            // The audio enable and disable events set controlsEnabled, not any mute flag.
            RoomEvent.LocalParticipantEvent.AudioEnabled -> {
                setRoomViewState {
                    it.copy(controlsEnabled = true)
                }
            }
            RoomEvent.LocalParticipantEvent.AudioDisabled -> {
                setRoomViewState {
                    it.copy(controlsEnabled = false)
                }
            }
            // Screen capture has no state of its own here; the mic flag is left as it is.
            RoomEvent.LocalParticipantEvent.ScreenCaptureOn -> {}
            RoomEvent.LocalParticipantEvent.ScreenCaptureOff -> {}
            // VideoEnabled clears only the mute flag. isVideoOff is cleared only by a later
            // VideoTrackUpdated that carries a track.
            RoomEvent.LocalParticipantEvent.VideoEnabled -> {
                setRoomViewState {
                    it.copy(muteVideoView = false)
                }
            }
            RoomEvent.LocalParticipantEvent.VideoDisabled -> {
                setRoomViewState {
                    it.copy(muteVideoView = true, isVideoOff = true)
                }
            }
            is RoomEvent.LocalParticipantEvent.DataTrackReady -> {
                Timber.e("localDataTrack is ready")
                // The controller wraps the local data track and the call manager. Guest-control
                // replies, disconnect notices and remote data tracks all reach the peer through
                // it.
                dataTrackController = DataTrackController(
                    localParticipantEvent.localDataTrack,
                    p2PCallManager
                )
            }
        }
    }

    /**
     * Builds a remote tile view state from the participant, adds it, and republishes primary and
     * secondary.
     */
    private fun addRemoteParticipant(participant: Participant) {
        val remoteParticipantViewState =
            participant.buildRemoteParticipantViewState()
        participantManager.addRemoteParticipant(remoteParticipantViewState)
        updateParticipantViewState()
    }

    /**
     * Returning to the lobby drops every remote tile and fires the StartAlarm effect.
     */
    private fun showLobbyViewState() {
        setRoomViewState {
            it.copy(displayViewState = DisplayViewState.LOBBY)
        }
        participantManager.clearRemoteParticipants()
        updateParticipantViewState()
        action { sendEvent { RoomViewEffect.StartAlarm } }
    }

    /**
     * Connecting clears isConnected and switches the display to the CONNECTING view.
     */
    private fun showConnectingViewState() {
        setRoomViewState {
            it.copy(
                isConnected = false,
                displayViewState = DisplayViewState.CONNECTING
            )
        }
    }

    /**
     * Sets isConnected, the room name reported by the event, and the in-call display together.
     */
    private fun showConnectedViewState(roomName: String) {
        setRoomViewState {
            it.copy(
                isConnected = true,
                roomName = roomName,
                displayViewState = DisplayViewState.IN_CALL
            )
        }
    }

    /**
     * Index 0 only updates the local sid, and every later entry becomes a remote tile. The tiles
     * are republished once at the end, even for an empty list.
     */
    private fun checkParticipants(participants: List<Participant>) {
        participants.forEachIndexed { index, participant ->
            if (index == 0) {
                participantManager.updateLocalParticipantSid(participant.sid)
            } else {
                participantManager.addRemoteParticipant(
                    participant.buildRemoteParticipantViewState()
                )
            }
        }
        updateParticipantViewState()
    }

    private fun handleGuestControlRequest() {
        // With the room's no-permission setting, the peer is granted control at once. Otherwise
        // the view asks the user, and GuestControlPermissionUpdate brings back the answer.
        if (db.getRoomSettings().guestControlWithoutPerm) {
            dataTrackController?.sendGuestControlPermissionResponse(true)
            startGuestControl()
        } else {
            action {
                sendEvent { RoomViewEffect.RequestGuestControlPermission }
            }
        }
    }

    /**
     * The SDK's current tracking type is saved as the last tracking so restoreAfterGuestControl
     * can bring it back. The saved tracking type in the DB is not changed here.
     */
    private fun startGuestControl() {
        val lastTracking = PivoProSdk.getInstance().currentTrackingType
        db.saveLastTrackingType(lastTracking)

        // Turn off the tracking
        trackingManager.onTrackingSelected(Tracking.NONE)
        setRoomViewState { it.copy(isGuestControlEnabled = true, selectedTracking = Tracking.NONE) }
    }

    private fun restoreAfterGuestControl() {
        // Restores tracking through the tracking manager only; the selectedTracking shown in the
        // state is updated only if the manager later reports a tracking-type change.
        trackingManager.onTrackingSelected(db.getLastTracking())
        // We do not restore the tracking in DB, 'lastTrackingType' still holds the previous value.
        setRoomViewState { it.copy(isGuestControlEnabled = false) }
    }

    private fun enableGuestControl() {
        dataTrackController?.sendGuestControlPermissionResponse(true)
    }

    private fun disableGuestControl() {
        dataTrackController?.notifyGuestControlTurnedOff()
    }

    /**
     * Parent of the delayed-stop coroutines in handleRemoteGesture. It is a standalone Job, not a
     * child of viewModelScope, so clearing the view model does not cancel it.
     */
    private val job = Job()
    /**
     * Counts frames that are inside onFrame. A frame is processed only when the count after
     * incrementing is below 3.
     */
    private val framesInProgress = AtomicInteger(0)
    /**
     * Does nothing unless the device is connected. An end gesture schedules a stop 2 seconds
     * later, and any non-end gesture in the meantime cancels that stop and turns the device again.
     */
    private fun handleRemoteGesture(gesture: RoomEvent.RemoteParticipantEvent.RemoteGesture) {
        Timber.e("Executing gesture " + gesture.gesture)
        val gestureData = gesture.gesture
        if (PivoProSdk.getInstance().isPivoConnected) {
            if (gestureData.isEnd) {
                val scope = CoroutineScope(Dispatchers.Main + job)
                scope.launch {
                    delay(2000)
                    PivoProSdk.getInstance().stop()
                }
            } else {
                // Cancels a pending end-of-gesture stop; the shared job stays usable.
                job.cancelChildren()
                // Turn parameters picked by the gesture velocity
                val interpolatedPwm: Pair<Int, Int>
                // The turn pair comes from the absolute velocity, with one table for SDK version 0
                // and one for all other versions. For example, -0.25 gives 0.25, which falls in
                // 0.2..0.3 and yields (30, 10). Because the first matching range wins, 0.1 gives
                // (20, 20); values above 10 fall to (20, 10).
                interpolatedPwm = if (PivoProSdk.getInstance().version.version == 0) {
                    when (abs(gestureData.velocity!!)) {
                        in 0.0..0.1 -> Pair(20, 20)
                        in 0.1..0.2 -> Pair(24, 10)
                        in 0.2..0.3 -> Pair(30, 10)
                        in 0.3..0.5 -> Pair(30, 10)
                        in 0.5..10.0 -> Pair(40, 10)
                        else -> Pair(20, 10)
                    }
                } else {
                    when (abs(gestureData.velocity!!)) {
                        in 0.0..0.1 -> Pair(20, 20)
                        in 0.1..0.2 -> Pair(24, 14)
                        in 0.2..0.3 -> Pair(30, 10)
                        in 0.3..0.5 -> Pair(30, 10)
                        in 0.5..10.0 -> Pair(40, 10)
                        else -> Pair(20, 10)
                    }
                }
                // A positive velocity turns left; zero or negative turns right.
                if (gestureData.velocity!! > 0) {
                    PivoProSdk.getInstance().turnLeft(interpolatedPwm.first, interpolatedPwm.second)
                } else {
                    PivoProSdk.getInstance().turnRight(interpolatedPwm.first, interpolatedPwm.second)
                }
            }
        }
    }

    /**
     * Every participant change ends here. Both tiles are re-read from the participant manager, so
     * the state always reflects its latest primary and secondary choice.
     */
    private fun updateParticipantViewState() {
        setRoomViewState { currentState ->
            currentState.copy(
                primaryParticipant = participantManager.getPrimaryParticipant(),
                secondaryParticipant = participantManager.getSecondaryParticipant()
            )
        }
    }

    /**
     * The connection runs in viewModelScope, and its progress reaches the view model as events on
     * the room channel.
     */
    private fun connect(token: String, roomName: String): Job {
       return viewModelScope.launch {
           p2PCallManager.connect(token, roomName)
       }
    }

    /**
     * Order matters: the peer is notified over the data track before the screen, which leaves at
     * once, releases it; then the room is deleted through the use case, and local room info is
     * removed and the call is disconnected. If no room name is stored, nothing happens at all.
     */
    private fun disconnectAndDeleteTheRoom() {
        viewModelScope.launch {
            val roomName = db.roomInfo.roomName ?: return@launch
            dataTrackController?.notifyDisconnection()
            roomUseCase.deleteRoom(roomName)
            // Waits 200 ms after the delete request before removing the local room info and
            // disconnecting.
            delay(200)
            db.deleteRoomInfo()
            p2PCallManager.disconnect()
        }
    }

    /**
     * Every view-state change in this class goes through here. The transform receives the current
     * P2PRoomViewState, and its result becomes the new state.
     */
    private fun setRoomViewState(action: (P2PRoomViewState) -> UIState): ActionFlow =
        actionOn(P2PRoomViewState::class) { state ->
            setState(action(state))
        }

    override fun onFrame(frame: VideoFrame) {
        // Frames without a buffer are ignored before the counter is touched.
        if(frame.buffer == null) {return}
        if(framesInProgress.incrementAndGet() < 3){
            frame.retain()
            Trace.beginSection("frameSubmission")
            // Orientation is the frame rotation in quarter turns; for example, a rotation of 270
            // gives 3.
            val frameMetaData = FrameMetadata.Builder()
                .setLayoutWidth(previewWidth)
                .setLayoutHeight(previewHeight)
                .setWidth(frame.buffer.width)
                .setHeight(frame.buffer.height)
                .setCameraFacing(isFrontCamera)
                .setOrientationLocked(false)
                .setOrientation(frame.rotation / 90)
                .build()

            // The metadata goes to the view only while auto zoom or target exposure is on; the
            // Boolean `or` evaluates both reads of the state.
            if((getCurrentState() as P2PRoomViewState).autoZoomEnabled or (getCurrentState() as P2PRoomViewState).targetExposureEnabled){
                action {
                    sendEvent { RoomViewEffect.OnTrackingFrame(frameMetaData) }
                }
            }
            if(frameMetaData.orientation == 1 || frameMetaData.orientation == 3){
                //if the orientation is 1 or 3, it is going to be rotated, so we need to calculate the size before rotation
                trackingOverlay?.setCameraInfo(frameMetaData.height, frameMetaData.width, frameMetaData.isFrontCamera)
            } else {
                trackingOverlay?.setCameraInfo(frameMetaData.width, frameMetaData.height, frameMetaData.isFrontCamera)
            }
            // The tracking manager receives every processed frame with its metadata, whether or
            // not an overlay is set.
            trackingManager.onFrame(frame, frameMetaData)
            //done with the frame
            framesInProgress.decrementAndGet()
            Trace.endSection()
        }
    }

    /**
     * A failure during a rescan counts as a reconnection failure; otherwise the device is treated
     * as plainly disconnected.
     */
    private fun onPivoConnectionFailed() {
        if (isScanning) {
            onReconnectionFailure()
        } else {
            notifyDisconnection()
        }
    }

    private fun onScanResult(pivoDevice: PivoDevice) {
        Timber.e("Found a device " + pivoDevice.macAddress)
        // Only the device whose MAC address matches the stored one triggers a reconnect, and only
        // the first match.
        if (pivoDevice.macAddress == db.getTempPivoMACAddress() && scanResult == null) {
            scanResult = pivoDevice
            reconnectToDevice()
        }
    }

    private fun onStartScan() {
        // The current device is disconnected before the scan starts. A timer on the IO dispatcher
        // fails the reconnection after 8 seconds if scanning is still in progress. isScanning is
        // set after the timer is launched, and the timer first reads it 8 seconds later.
        disconnect()
        setRoomViewState {
            it.copy(
                isReconnecting = true,
                reconnectionAnimationFinished = false
            )
        }
        PivoProSdk.getInstance().scan()
        viewModelScope.launch(Dispatchers.IO) {
            delay(8000)
            if (isScanning) {
                onReconnectionFailure()
            }
        }
        isScanning = true
    }

    private fun reconnectToDevice() {
        // Returns early when no matching device has been stored yet.
        if (this.scanResult == null) return
        Timber.e("Reconnecting to: " + this.scanResult!!.macAddress)
        PivoProSdk.getInstance().connectTo(this.scanResult)
    }

    /**
     * Ends the scan, drops the device, and marks the reconnection as failed in the state.
     */
    private fun onReconnectionFailure() {
        isScanning = false
        disconnect()
        PivoProSdk.getInstance().stopScan()
        setRoomViewState {
            it.copy(
                isReconnectionFailed = true,
                reconnectionAnimationFinished = false,
                isReconnecting = false
            )
        }
    }

    /**
     * Drops the SDK connection and shows the device as disconnected, with no reconnect in
     * progress.
     */
    private fun notifyDisconnection() {
        disconnect()
        setRoomViewState {
            it.copy(
                isPivoConnected = false,
                isReconnecting = false,
                reconnectionAnimationFinished = false
            )
        }
    }

    /**
     * Two state steps run 1 second apart: first the reconnect animation is marked finished, then
     * the device is shown as connected and the pod-type flow is refreshed.
     */
    private fun onPivoReconnected() {
        viewModelScope.launch(Dispatchers.IO) {
            isScanning = false
            setRoomViewState {
                it.copy(
                    reconnectionAnimationFinished = true,
                    isReconnecting = false
                )
            }
            delay(1_000)
            setRoomViewState {
                it.copy(
                    reconnectionAnimationFinished = true,
                    isPivoConnected = true
                )
            }
            _connectedPodTypeStateFlow.value = PivoProSdk.getInstance().pivoType ?: PivoType.RED
        }
    }

    /**
     * For LITE and RED pods a saved FRENZY becomes FAST; every other pod type and value returns
     * the saved sensitivity. The DB value itself is never rewritten here.
     */
    private fun getTrackingSensitivity(): PivoSensitivity {
        return if (db.getTempVersion().pivoType == PivoType.LITE ||
            db.getTempVersion().pivoType == PivoType.RED
        ) {
            return if (db.getSensitivityType() == PivoSensitivity.FRENZY) {
                Timber.e("Lol frenzy not possible")
                PivoSensitivity.FAST
            } else {
                db.getSensitivityType()
            }
        } else {
            db.getSensitivityType()
        }
    }

    private fun disconnect() {
        // Clearing scanResult lets the next matching scan result start a reconnect.
        scanResult = null
        PivoProSdk.getInstance().disconnect()
    }

}
