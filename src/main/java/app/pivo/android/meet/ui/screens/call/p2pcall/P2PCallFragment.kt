/*
 * Runs the screen for a two-party video call that also drives a motorised camera pod, turning
 * taps, pinches, swipes and switch changes into RoomViewEvent inputs for the injected view model.
 * The view model answers through two channels observed in onAttach: whole P2PRoomViewState
 * snapshots, which bindRoomViewState redraws into the primary view, the thumbnail, the call
 * controls and the settings menu, and one-shot RoomViewEffect values, which bindRoomViewEffects
 * turns into dialogs, audio routing, zoom updates and per-frame auto zoom. Pod connection,
 * scanning and battery news come from PivoEventBus between onStart and onStop. Tracking listeners
 * and the shared detectionBox, trackingFace and frameMetadata fields feed runAutoZoom, whose zoom
 * steps go back to the view model and return as ZoomScaleChanged effects. Call statistics are
 * gathered along the way and sent to analytics when the user ends the call.
 */
package app.pivo.android.meet.ui.screens.call.p2pcall

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.RectF
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.appsdk.PivoSensitivity
import app.pivo.android.appsdk.PositionType
import app.pivo.android.appsdk.tracking.FrameMetadata
import app.pivo.android.appsdk.tracking.GraphicOverlay
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.appsdk.tracking.processors.FaceDetectionProcessor
import app.pivo.android.appsdk.tracking.processors.ObjectTrackingProcessor
import app.pivo.android.appsdk.util.IActionSelector
import app.pivo.android.appsdk.zoom.AutoZoom
import app.pivo.android.appsdk.zoom.AutoZoomCallback
import app.pivo.android.basicsdk.events.PivoEvent
import app.pivo.android.basicsdk.events.PivoEventBus
import app.pivo.android.basicsdk.util.PivoType
import app.pivo.android.meet.R
import app.pivo.android.meet.databinding.FragmentP2pCallBinding
import app.pivo.android.meet.ui.dialogs.DialogUtility
import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
import app.pivo.android.meet.ui.screens.call.model.RoomViewConfiguration
import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect
import app.pivo.android.meet.ui.screens.call.model.RoomViewEvent
import app.pivo.android.meet.ui.screens.call.view.TopSnackbarView
import app.pivo.android.meet.ui.view.PinchDetector
import app.pivo.android.meet.ui.view.SwipeEvents
import app.pivo.android.meet.ui.view.ZoomView
import app.pivo.android.meet.ui.viewmodel.impl.P2PCallViewModelImpl
import app.pivo.android.meet.util.AnimationUtil
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.OrientationListener
import app.pivo.android.meet.util.WindowTouchEvent
import app.pivo.android.meet.util.extensions.hideView
import app.pivo.android.meet.util.extensions.openBrowser
import app.pivo.android.meet.util.extensions.show
import app.pivo.android.meet.util.extensions.showMessage
import app.pivo.android.meet.util.mixpanel.CallStatistics
import app.pivo.android.meet.util.mixpanel.MixpanelUtil
import app.pivo.android.meet.util.mixpanel.toCameraSideProperty
import app.pivo.android.meet.util.mixpanel.toOnScreenProperty
import app.pivo.android.meet.util.mixpanel.toOrientaitonProperty
import app.pivo.android.meet.util.mixpanel.toSwitchProperty
import app.pivo.android.meet.util.mixpanel.toTrackingProperty
import app.pivo.android.meet.util.mixpanel.toTrackingSpeedProperty
import app.pivo.android.meet.videosdk.P2PCallManager
import app.pivo.android.meet.videosdk.participant.ParticipantViewState

import com.google.mlkit.vision.face.Face
import com.twilio.audioswitch.AudioDevice
import com.twilio.audioswitch.AudioSwitch

import dagger.android.support.DaggerFragment

import io.reactivex.functions.Consumer
import io.uniflow.core.flow.data.UIState

import javax.inject.Inject

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.flow.collect

import timber.log.Timber

/**
 * Also acts as the pinch and swipe callback for the primary video view, so pinching sets the zoom
 * and horizontal swipes open or close the settings menu.
 */
class P2PCallFragment : DaggerFragment(R.layout.fragment_p2p_call), PinchDetector.CustomPinchListener,
    SwipeEvents.SwipeLeftRightCallback {

    /**
     * Every user action in this screen goes through processInput on this object, and its
     * dataPublisher carries the states and effects that are rendered back.
     */
    @Inject
    lateinit var roomViewModel: P2PCallViewModelImpl

    @Inject
    lateinit var roomManager: P2PCallManager

    @Inject
    lateinit var audioSwitch: AudioSwitch

    /**
     * Read for the connected pod type (tempVersion), which decides the Frenzy button and the
     * analytics pod property; leaveCall deletes the stored room info through it.
     */
    @Inject
    lateinit var db: DB

    /**
     * Assigned in onCreateView; openSettingsMenu and closeSettingsMenu check isInitialized because
     * swipe callbacks can arrive before or after the view exists.
     */
    lateinit var binding: FragmentP2pCallBinding

    /**
     * Created in onCreateView; updateZoomValues pushes each confirmed zoom scale into it, so the
     * next pinch starts from the current zoom rather than from 1.
     */
    lateinit var pinchDetector: PinchDetector

    private val args: P2PCallFragmentArgs by navArgs()
    /**
     * Reset to the stub value whenever a Disconnected effect arrives.
     */
    private var localParticipantSid: String = LOCAL_PARTICIPANT_STUB_SID
    /**
     * Renders whichever participant the state puts on the large view, wrapping
     * binding.primaryContent.
     */
    private lateinit var primaryParticipantController: ParticipantController
    /**
     * Renders the thumbnail participant, wrapping binding.secondaryContent, using the same
     * renderAsPrimary call as the primary view.
     */
    private lateinit var secondaryParticipantController: ParticipantController
    /**
     * Window volume stream captured in onCreateView before anything changes it, so
     * setVolumeControl(false) can restore it when the call audio is released.
     */
    private var savedVolumeControlStream: Int = 0
    /**
     * Set by renderPrimaryView; it picks which overlay the trackingOverlay getter returns and
     * decides which view gets the mirrored (front camera) rendering.
     */
    private var isLocalOnPrimaryView = true
    /**
     * Flipped locally on each camera switch click rather than read from the state; it feeds video
     * mirroring, analytics and autoZoom.init.
     */
    private var isFrontCamera = true
    /**
     * Last zoom scale confirmed by a ZoomScaleChanged effect; the auto zoom callbacks step from
     * this value, so it only changes once the view model echoes a new scale back.
     */
    private var zoomScale = 1.0f

    private lateinit var snackbar: TopSnackbarView
    /**
     * Title shown by updateLayout for every configuration except Connected, which uses the room
     * title from the state instead.
     */
    private var displayName: String? = null
    private var isTrackingSelectorOpen = false
    private var isPositionSelctorOpen = false
    /**
     * SystemClock.elapsedRealtime() of the last frame in which auto zoom had a target; starting at
     * 0 means the first frame without a target already counts as past the time limit.
     */
    private var lastTimeTargetWasFound = 0L
    /**
     * Created in onAttach, enabled in onResume and disabled in onPause; its current rotation angle
     * chooses between the two landscape layouts.
     */
    lateinit var orientationListener: OrientationListener
    /**
     * Local copy of the auto zoom switch, read by runAutoZoom before it does any work.
     */
    private var isAutoZoomEnabled = false

    /**
     * Wall-clock start of the current guest control period, with 0 meaning no period is being
     * timed.
     */
    private var guestControlStartTime = 0L

    /**
     * Collects properties during the call; they are sent with the "Press End Meet" analytics
     * event.
     */
    private val callStatistics = CallStatistics()
    var unlock = false

    /**
     * Receives a region the user draws on the primary overlay; the overlay is reset first, and
     * only a non-null region is sent on as the object tracking area.
     */
    private val actionSelectListener = object : IActionSelector {
        override fun onSelect(objRegion: Rect?) {
            binding.primaryContent.trackingOverlay.reset()
            objRegion?.let {
                roomViewModel.processInput(
                    RoomViewEvent.TrackingControlEvent.AreaForObjectTrackingSelected(objRegion)
                )
            }
        }

        override fun onReset() {
            // NOT IMPLEMENTED
        }
    }

    /**
     * Used for both body and horse tracking, as registered in onCreateView.
     */
    private val bodyTrackingListener: ObjectTrackingProcessor.Callback =
        BodyTrackingListener(this)

    private val faceTrackerListener: FaceDetectionProcessor.Callback = FaceTrackerListener(this)

    private val actionTrackerListener: ObjectTrackingProcessor.Callback = ActionTrackerListener(this)

    /**
     * Turns auto zoom steps into absolute zoom scales clamped to 1..4; a step is sent only if the
     * clamped result differs from zoomScale, e.g. 3.8 plus 0.5 becomes 4.0 and is sent, while 4.0
     * plus anything clamps back to 4.0 and sends nothing.
     */
    private val autoZoom = AutoZoom(object : AutoZoomCallback {
        override fun onZoomInChange(level: Double) {
            Timber.e("AutoZoom onZoomInChange() $zoomScale")
            if (((zoomScale + level).coerceAtMost(4.0).toFloat() != zoomScale)) {
                roomViewModel.processInput(
                    RoomViewEvent.TrackingControlEvent.SetZoomScale((zoomScale + level).coerceAtMost(4.0).toFloat())
                )
            }
        }

        // Mirror of the zoom-in path with a floor of 1, e.g. 1.3 minus 0.5 clamps to 1.0 and is
        // sent, while a scale already at 1.0 sends nothing.
        override fun onZoomOutChange(level: Double) {
            Timber.e("AutoZoom onZoomOutChange() $zoomScale")
            if (((zoomScale - level).coerceAtLeast(1.0).toFloat() != zoomScale))
                roomViewModel.processInput(
                    RoomViewEvent.TrackingControlEvent.SetZoomScale((zoomScale - level).coerceAtLeast(1.0).toFloat())
                )
        }
    })

    /**
     * Inflates the binding, sets window flags, wires every click, switch and gesture to view model
     * events, creates the participant controllers and registers the tracking listeners; nothing
     * here waits for the call to connect.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentP2pCallBinding.inflate(inflater, container, false)

        // Keeps the display on for the whole call; onDestroy clears this flag together with
        // FLAG_TURN_SCREEN_ON.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The answer arrives later as a BatteryChanged event on the bus subscription made in
        // onStart.
        PivoProSdk.getInstance().requestBatteryLevel()

        // The button disables itself on the first tap so a second tap cannot send another
        // Disconnect; statistics are recorded before Disconnect so they read the state of the live
        // call.
        binding.leaveRoomView.setOnClickListener {
            binding.leaveRoomView.isClickable = false
            binding.leaveRoomView.isEnabled = false
            trackEndingStatsForMixpanel()
            roomViewModel.processInput(RoomViewEvent.Disconnect)
        }

        binding.localVideo.setOnClickListener {
            toggleLocalVideo()
        }
        binding.localAudio.setOnClickListener {
            toggleLocalAudio()
        }
        binding.switchCameraView.setOnClickListener {
            // The local flag is flipped before SwitchCamera is sent, so the analytics value
            // already names the new camera side.
            isFrontCamera = !isFrontCamera
            MixpanelUtil.getInstance().trackWithProperty("Tracking Feature", "CameraSide",
                isFrontCamera.toCameraSideProperty())
            roomViewModel.processInput(RoomViewEvent.SwitchCamera)
        }
        // Together with setTurnScreenOn on API 30 and above, this lets the call screen wake the
        // device; both are undone in onDestroy.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requireActivity().setTurnScreenOn(true)
        }
        savedVolumeControlStream = requireActivity().window.volumeControlStream
        // The pinch detector is attached to the primary video view together with left and right
        // swipe detection, with this fragment receiving both kinds of callback.
        pinchDetector = PinchDetector(requireContext(), this)
        SwipeEvents.detectRightLeft(
            pinchDetector,
            binding.primaryContent.getVideoView(),
            this
        )
        // Slider progress 0..1 maps to zoom scale 1..4, e.g. 0.5 gives 2.5; updateZoomValues
        // applies the inverse mapping when the scale comes back.
        binding.zoomSliderView.setOnSliderProgressChangeListener(object : ZoomView.OnProgressChangeListener {
            override fun onProgress(progress: Float) {
                roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.SetZoomScale(1 + progress * 3))
                showZoomSliderView()
            }
        })
        binding.trackingSelector.setOnClickListener {
            toggleTrackingSelector()
        }
        // The quick selector buttons and the settings menu buttons below both go through
        // updateTrackingType, so both paths log analytics and reset the overlays the same way.
        binding.trOffView.setOnClickListener {
            updateTrackingType(Tracking.NONE)
        }
        binding.trObjectView.setOnClickListener {
            updateTrackingType(Tracking.OBJECT)
        }
        binding.trHorseView.setOnClickListener {
            updateTrackingType(Tracking.HORSE)
        }
        binding.trBodyView.setOnClickListener {
            updateTrackingType(Tracking.BODY)
        }
        binding.trFaceView.setOnClickListener {
            updateTrackingType(Tracking.FACE)
        }
        binding.positionSelector.setOnClickListener {
            togglePositionSelector()
        }
        // Position buttons only send the new position; the icons and highlights change when the
        // resulting state is rendered.
        binding.trRightPositionView.setOnClickListener {
            roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.SetPositionType(PositionType.RIGHT))
        }
        binding.trMiddlePositionView.setOnClickListener {
            roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.SetPositionType(PositionType.MIDDLE))
        }
        binding.trPositionLeftView.setOnClickListener {
            roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.SetPositionType(PositionType.LEFT))
        }
        // Asks the view model to swap which participant is on the large view and which is in the
        // thumbnail.
        binding.secondaryContent.findViewById<AppCompatImageButton>(R.id.btn_enlarge)
            .setOnClickListener {
                roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.SwitchPrimaryWithSecondary)
            }
        binding.settingsLayout.btnLeftPosition.setOnClickListener {
            roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.SetPositionType(PositionType.LEFT))
        }
        binding.settingsLayout.btnMiddlePosition.setOnClickListener {
            roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.SetPositionType(PositionType.MIDDLE))
        }
        binding.settingsLayout.btnRightPosition.setOnClickListener {
            roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.SetPositionType(PositionType.RIGHT))
        }
        binding.settingsLayout.btnTrackingOff.setOnClickListener {
            updateTrackingType(Tracking.NONE)
        }
        binding.settingsLayout.btnObjectTracking.setOnClickListener {
            updateTrackingType(Tracking.OBJECT)
        }
        binding.settingsLayout.btnPersonTracking.setOnClickListener {
            updateTrackingType(Tracking.BODY)
        }
        binding.settingsLayout.btnHorseTracking.setOnClickListener {
            updateTrackingType(Tracking.HORSE)
        }
        binding.settingsLayout.btnFaceTracking.setOnClickListener {
            updateTrackingType(Tracking.FACE)
        }
        binding.settingsLayout.btnSlow.setOnClickListener {
            updateSensitivityType(PivoSensitivity.SLOW)
        }
        binding.settingsLayout.btnNormal.setOnClickListener {
            updateSensitivityType(PivoSensitivity.NORMAL)
        }
        binding.settingsLayout.btnFast.setOnClickListener {
            updateSensitivityType(PivoSensitivity.FAST)
        }
        binding.settingsLayout.btnFrenzy.setOnClickListener {
            updateSensitivityType(PivoSensitivity.FRENZY)
        }
        // Besides user taps, this also fires when updateSettingsMenu sets isChecked from the
        // state, in which case the event and analytics are sent again.
        binding.settingsLayout.predictiveSwitchView.setOnCheckedChangeListener { _, isChecked ->
            isPredictiveFollowEnabled = isChecked
            MixpanelUtil.getInstance().trackWithProperty("Tracking Feature",
                "PredictiveFollow",
                isChecked.toSwitchProperty())
            roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.PredictiveFollowChange(isChecked))
        }
        binding.settingsLayout.autoZoomSwitchView.setOnCheckedChangeListener { _, isChecked ->
            isAutoZoomEnabled = isChecked
            MixpanelUtil.getInstance().trackWithProperty("Tracking Feature",
                "AutoZoom",
                isChecked.toSwitchProperty())
            roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.AutoZoomChange(isChecked))
        }
        // isExposureEnabled is updated alongside the TargetExposureChange event.
        binding.settingsLayout.exposureSwitchView.setOnCheckedChangeListener { _, isChecked ->
            isExposureEnabled = isChecked
            MixpanelUtil.getInstance().trackWithProperty("Tracking Feature",
                "Exposure",
                isChecked.toSwitchProperty())
            roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.TargetExposureChange(isChecked))
        }
        binding.settingsLayout.helpBtn.setOnClickListener {
            openBrowser("https://help.example/hc/en-001/articles/360055646511-Getting-Started-with-Call-Mode")
        }
        snackbar = binding.snackbar
        // Reconnect starts a pod scan; found devices come back on the bus subscription for
        // scanning made in onStart.
        snackbar.setOnReconnectBtnClickListener(object : TopSnackbarView.OnReconnectBtnClickListener {
            override fun onClick() {
                Timber.e("scan click!")
                roomViewModel.processInput(RoomViewEvent.PivoEvent.StartScan)
            }
        })
        binding.guestControlToggleView.setOnClickListener {
            roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.GuestControlToggle)
        }
        // Copies the room URL from the navigation arguments as plain text with the label
        // "meet_url" and confirms with a message.
        binding.btnCopyLink.setOnClickListener {
            val clipboard: ClipboardManager =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("meet_url", args.roomUrl)
            clipboard.setPrimaryClip(clip)
            MixpanelUtil.getInstance().track("Copy Link")
            requireContext().showMessage(R.string.call_copied_text)
        }

        primaryParticipantController = ParticipantController(
            binding.primaryContent
        )
        secondaryParticipantController = ParticipantController(
            binding.secondaryContent
        )
        // Region selection is only wired to the primary overlay; the thumbnail overlay has
        // touching disabled in renderThumbnail.
        binding.primaryContent.trackingOverlay.setListener(actionSelectListener)
        binding.settingsLayout.confirmBtn.setOnClickListener {
            closeSettingsMenu()
        }
        // The thumbnail can be dragged; WindowTouchEvent reports x and y, which updateViewPosition
        // adds to the thumbnail's current position.
        binding.secondaryContent.setOnTouchListener(WindowTouchEvent { x: Int, y: Int ->
            updateViewPosition(x, y)
        })
        // The trackingManager receives one listener per mode; horse tracking reuses the body
        // listener.
        roomViewModel.trackingManager.setFaceTrackingListener(faceTrackerListener)
        roomViewModel.trackingManager.setBodyTrackingListener(bodyTrackingListener)
        roomViewModel.trackingManager.setObjectTrackingListener(actionTrackerListener)
        roomViewModel.trackingManager.setHorseTrackingListener(bodyTrackingListener)

        // The coroutine runs only while the fragment is at least started and suspends otherwise.
        lifecycleScope.launchWhenStarted {
            collectConnectedPodType()
        }

        // The Frenzy sensitivity button is made visible only when the stored pod type is neither
        // RED nor LITE.
        if (!(isPivoRed() || isPivoLite())) {
            unhideFrenzyButton()
        }
        return binding.root

    }

    private fun isKickstarterRed(): Boolean = db.tempVersion.isV0
    private fun isPivoRed(): Boolean = db.tempVersion.pivoType == PivoType.RED
    private fun isPivoLite(): Boolean = db.tempVersion.pivoType == PivoType.LITE

    /**
     * Shows Frenzy and switches Fast to the rectangle background.
     */
    private fun unhideFrenzyButton() {
        binding.settingsLayout.btnFrenzy.show()
        binding.settingsLayout.btnFast.setBackgroundResource(R.drawable.rectangle)
    }

    /**
     * OnViewReady is sent once the view hierarchy and all listeners are in place, so any state the
     * view model emits can be rendered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        roomViewModel.processInput(RoomViewEvent.OnViewReady)
    }

    /**
     * Both overlays get the new method and are cleared, so graphics from the previous mode are not
     * left on either video view.
     */
    private fun updateTrackingType(newTracking: Tracking) {
        MixpanelUtil.getInstance().trackWithProperty("Tracking Feature", "Tracking Mode",
            newTracking.toTrackingProperty())
        roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.SetTrackingType(newTracking))
        binding.primaryContent.trackingOverlay?.setTrackingMethod(newTracking)
        binding.primaryContent.trackingOverlay?.clear()
        binding.secondaryContent.trackingOverlay?.setTrackingMethod(newTracking)
        binding.secondaryContent.trackingOverlay?.clear()
    }

    private fun updateSensitivityType(newSensitivity: PivoSensitivity) {
        MixpanelUtil.getInstance().trackWithProperty("Tracking Feature", "TrackingSpeed",
            newSensitivity.toTrackingSpeedProperty())
        roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.SetSensitivity(newSensitivity))
    }

    /**
     * Sets the overlay method and picks the selector icon from the matching option button; OBJECT
     * also collapses the selector, and this happens on each state render while OBJECT is the
     * tracking type.
     */
    private fun updateTrackingSelectorView(tracking: Tracking) {
        binding.primaryContent.trackingOverlay.setTrackingMethod(tracking)
        binding.trackingSelector.setImageDrawable(
            when (tracking) {
                Tracking.NONE -> binding.trOffView.drawable
                Tracking.OBJECT -> {
                    collapseTrackingSelector()
                    binding.trObjectView.drawable
                }
                Tracking.BODY -> binding.trBodyView.drawable
                Tracking.HORSE -> binding.trHorseView.drawable
                Tracking.FACE -> binding.trFaceView.drawable
                else -> binding.trOffView.drawable
            }
        )
    }

    /**
     * The icon changes only while the selector is clickable; when tracking is off,
     * updateTrackingStatus has made it unclickable and set the ic_position_off icon, which this
     * keeps in place.
     */
    private fun updatePositionSelectorView(positionType: PositionType) {
        if (binding.positionSelector.isClickable) {
            binding.positionSelector.setImageDrawable(
                when (positionType) {
                    PositionType.RIGHT -> binding.trRightPositionView.drawable
                    PositionType.MIDDLE -> binding.trMiddlePositionView.drawable
                    PositionType.LEFT -> binding.trPositionLeftView.drawable
                }
            )
        }
    }

    /**
     * Observers use the fragment as lifecycle owner, so they stay registered across view
     * recreation and stop at onDestroy; the orientation listener is built here because onResume
     * enables it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            P2PCallFragmentBackCallback(enabled = true)
        )
        roomViewModel.dataPublisher.states.observe(this) { event: UIState ->
            if (event is P2PRoomViewState)
                bindRoomViewState(event)
        }
        // take() hands out each effect's payload for one consumer; a null result, or a payload
        // that is not a RoomViewEffect, is ignored.
        roomViewModel.dataPublisher.events.observe(this) { event ->
            event.take()?.let { data -> if (data is RoomViewEffect) bindRoomViewEffects(data) }
        }
        orientationListener = OrientationListener(context)
        callStatistics.addProperty("Pivo Pod" , db.tempVersion.pivoType.name)
    }

    /**
     * Full-sensor rotation is allowed during the call; leaveCall locks the activity back to
     * portrait.
     */
    override fun onResume() {
        super.onResume()
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        roomViewModel.processInput(RoomViewEvent.OnResume)
        orientationListener.enable()
    }

    /**
     * Swaps the constraint layout for the new orientation, logs it and tells the view model, which
     * may need to adjust the video for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutOrientation(newConfig.orientation)
        MixpanelUtil.getInstance().trackWithProperty("Tracking Feature",
            "Orientation",
            newConfig.orientation.toOrientaitonProperty())
        roomViewModel.processInput(RoomViewEvent.OnConfigurationChange)
    }

    /**
     * beginDelayedTransition makes the move to the new constraint set animate instead of jumping.
     */
    private fun updateLayoutOrientation(newOrientation: Int) {
        TransitionManager.beginDelayedTransition(binding.callContent)
        val newConstraintSet = getConstraintSetFor(newOrientation)
        newConstraintSet.applyTo(binding.callContent)
    }

    /**
     * Clones one of the three call layouts as a constraint set; for landscape, a rotation angle
     * below 180 or above 360 (e.g. 90) picks the reverse layout, while 180 through 360 (e.g. 270)
     * picks the normal one, and any other orientation value returns an empty set.
     */
    private fun getConstraintSetFor(newOrientation: Int): ConstraintSet {
        val constraintSet = ConstraintSet()
        when (newOrientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                val rotationAngle = orientationListener.currentRotationAngle
                if (180 > rotationAngle || 360 < rotationAngle)
                    constraintSet.clone(requireContext(), R.layout.fragment_p2p_call_reverse_land)
                else
                    constraintSet.clone(requireContext(), R.layout.fragment_p2p_call_land)
                binding.zoomSliderView.setHorizontal(true)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                constraintSet.clone(requireContext(), R.layout.fragment_p2p_call)
                binding.zoomSliderView.setHorizontal(false)
            }
        }
        return constraintSet
    }

    /**
     * Each subscription is keyed by subject number and owned by this fragment, and onStop removes
     * them all, so pod events are only handled between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        // Event bus subjects: 0 connected, 1 connection failure, 2 scanning, 5 battery
        PivoEventBus.subscribe(1, this, Consumer<Any> { event ->
            if (event is PivoEvent.ConnectionFailure) {
                Timber.e("onConnectionFailure()")
                roomViewModel.processInput(RoomViewEvent.PivoEvent.PivoConnectionFailed)
            }
        })
        PivoEventBus.subscribe(2, this, Consumer<Any> { event ->
            if (event is PivoEvent.Scanning) {
                roomViewModel.processInput(RoomViewEvent.PivoEvent.PivoDeviceFound(event.device))
            }
        })
        // "Reconnected" is logged for any event on this subject, but only ConnectionComplete is
        // sent on to the view model.
        PivoEventBus.subscribe(0, this, Consumer<Any> { event ->
            Timber.e("Reconnected")
            if (event is PivoEvent.ConnectionComplete) {
                roomViewModel.processInput(RoomViewEvent.PivoEvent.PivoConnected)
            }
        })
        PivoEventBus.subscribe(5, this, Consumer<Any> { event ->
            if (event is PivoEvent.BatteryChanged) {
                Timber.e("Battery level = ${event.level}")
                updateBatteryLevel(event.level)
            }
        })
    }

    /**
     * Pausing the view model and disabling the orientation listener mirror what onResume starts.
     */
    override fun onPause() {
        super.onPause()
        roomViewModel.processInput(RoomViewEvent.OnPause)
        orientationListener.disable()
    }

    override fun onStop() {
        super.onStop()
        PivoEventBus.unregister(this)
    }

    /**
     * Undoes the screen-on flags set in onCreateView and lets the view model release call
     * resources with OnDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activity?.setTurnScreenOn(false)
        roomViewModel.processInput(RoomViewEvent.OnDestroy)
    }

    /**
     * Results come in the order of the request in requestPermissions: audio first, then camera.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSIONS_REQUEST_CODE -> {
                // A cancelled request can return fewer results than asked for; in that case
                // nothing is done.
                if (grantResults.size < 2) return
                val audioPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                val cameraPermissionGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED

                // OnResume is sent again so the view model retries with both permissions; if
                // either was denied, nothing is sent here.
                if (audioPermissionGranted && cameraPermissionGranted) {
                    roomViewModel.processInput(RoomViewEvent.OnResume)
                }
            }
        }
    }

    private fun showZoomSliderView() {
        binding.zoomSliderView?.show()
        // Removes an earlier hide, so the slider stays visible for 3 s after the latest change.
        binding.zoomSliderView?.removeCallbacks(hideZoomSlider)
        binding.zoomSliderView?.postDelayed(hideZoomSlider, 3000L )
    }

    /**
     * Posted and removed by showZoomSliderView on the slider view itself, so only the most
     * recently posted hide takes effect.
     */
    private val hideZoomSlider = Runnable { binding.zoomSliderView?.hideView() }

    private fun toggleLocalVideo() {
        roomViewModel.processInput(RoomViewEvent.ToggleLocalVideo)
    }

    private fun toggleLocalAudio() {
        roomViewModel.processInput(RoomViewEvent.ToggleLocalAudio)
    }

    /**
     * Runtime requests exist only from API 23; on older versions the permissions are granted at
     * install time and no request is made.
     */
    @SuppressLint("InlinedApi")
    private fun requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                PERMISSIONS_REQUEST_CODE
            )
        }
    }

    /**
     * During a call the hardware volume keys control the voice call stream; otherwise the stream
     * saved in onCreateView is restored.
     */
    private fun setVolumeControl(setVolumeControl: Boolean) {
        requireActivity().window?.volumeControlStream =
            if (setVolumeControl) {
                AudioManager.STREAM_VOICE_CALL
            } else {
                savedVolumeControlStream
            }
    }

    /**
     * Changes the volume stream first and then asks the view model to activate or deactivate the
     * call audio device.
     */
    private fun toggleAudioDevice(enableAudioDevice: Boolean) {
        setVolumeControl(enableAudioDevice)
        if (enableAudioDevice) {
            roomViewModel.processInput(RoomViewEvent.ActivateAudioDevice)
        } else {
            roomViewModel.processInput(RoomViewEvent.DeactivateAudioDevice)
        }
    }

    /**
     * renderPrimaryView must run before renderThumbnail, because it updates isLocalOnPrimaryView,
     * which the thumbnail reads to decide on mirroring.
     */
    private fun bindRoomViewState(roomViewState: P2PRoomViewState) {
        renderPrimaryView(roomViewState.primaryParticipant)
        renderThumbnail(roomViewState)
        updateLayout(roomViewState = roomViewState)
        updateTrackingViews(roomViewState)
        updateSettingsMenu(roomViewState)
        updateGuestControlDurationStats(roomViewState.isGuestControlEnabled)
        updateAudioDeviceIcon(roomViewState.selectedDevice)
    }

    /**
     * Maps the connection phase to the progress indicator and title; reaching Disconnected calls
     * leaveCall from inside this render.
     */
    private fun updateLayout(roomViewState: P2PRoomViewState) {
        var title = displayName
        var progressVisibility = View.GONE

        when (roomViewState.configuration) {
            RoomViewConfiguration.Connecting -> {
                progressVisibility = View.VISIBLE
            }
            RoomViewConfiguration.Connected -> {
                progressVisibility = View.GONE
                title = roomViewState.title
            }
            RoomViewConfiguration.Disconnecting -> {
                progressVisibility = View.VISIBLE
            }
            RoomViewConfiguration.Disconnected -> {
                progressVisibility = View.GONE
                leaveCall()
            }
        }

        // Mic and video buttons are enabled only when both mic and camera are enabled, and while
        // disabled both show their off icons whatever the mute flags say.
        val isAudioAndVideoEnabled = roomViewState.isMicEnabled && roomViewState.isCameraEnabled
        binding.localAudio.isEnabled = isAudioAndVideoEnabled
        binding.localVideo.isEnabled = isAudioAndVideoEnabled
        val audioIcon = if (!roomViewState.isAudioMuted && isAudioAndVideoEnabled) {
            R.drawable.ic_mic_on
        } else {
            R.drawable.ic_mic_off
        }
        val videoIcon = if (!roomViewState.isVideoOff && isAudioAndVideoEnabled) {
            R.drawable.ic_video_on
        } else {
            R.drawable.ic_video_off
        }
        binding.localAudio.setBackgroundResource(audioIcon)
        binding.localVideo.setBackgroundResource(videoIcon)
        binding.progressView.visibility = progressVisibility
        binding.joinRoomName.text = title
        snackbar.setState(roomViewState.snackbarType)

        binding.guestControlToggleView.setBackgroundResource(
            if(roomViewState.isGuestControlEnabled)
                R.drawable.ic_guest_control_on
            else
                R.drawable.ic_guest_control_off
        )
    }

    /**
     * Effects are handled one by one in this branch chain; an effect type not listed here is
     * ignored.
     */
    private fun bindRoomViewEffects(roomViewEffect: RoomViewEffect) {
        if (roomViewEffect is RoomViewEffect.Connected) {
            // A connected call routes the volume keys to the voice stream and activates the audio
            // device.
            toggleAudioDevice(true)
        } else if (roomViewEffect == RoomViewEffect.Disconnected) {
            // The local participant id goes back to the stub and the call audio is released.
            localParticipantSid = LOCAL_PARTICIPANT_STUB_SID
            toggleAudioDevice(false)
        } else if (roomViewEffect == RoomViewEffect.ShowConnectFailureDialog ||
            roomViewEffect == RoomViewEffect.ShowMaxParticipantFailureDialog) {
            // Audio is released as soon as the dialog is shown, while leaving the screen waits
            // until the user confirms.
            DialogUtility.showGeneralInfoDialog(
                requireContext(),
                R.string.call_connection_failed_description,
                getConnectFailureMessage(roomViewEffect),
                R.string.btn_ok
            ) {
                leaveCall()
            }
            toggleAudioDevice(false)
        } else if (roomViewEffect == RoomViewEffect.ShowGuestControlDialog) {
            // Tracking is unavailable while guest control is on, so the dialog collapses the
            // tracking selector when dismissed.
            DialogUtility.showGeneralInfoDialog(
                requireContext(),
                R.string.call_guest_control_on_text,
                R.string.call_tracking_not_available_text,
                R.string.btn_ok
            ) {
                collapseTrackingSelector()
            }
        } else if (roomViewEffect == RoomViewEffect.PermissionsDenied) {
            requestPermissions()
        } else if (roomViewEffect is RoomViewEffect.TrackingStateChanged) {
            updateTrackingStatus(roomViewEffect.isEnabled)
        } else if (roomViewEffect is RoomViewEffect.FrameInfo) {
            // Stores the newest frame metadata and runs auto zoom once for it, using whatever
            // detection box or face the tracking listeners last set.
            frameMetadata = roomViewEffect.frameMetadata
            runAutoZoom()
        } else if (roomViewEffect is RoomViewEffect.RemoteRequstedGuestControl) {
            MixpanelUtil.getInstance().track("Requested Guest Control")
            // Allow or deny is sent back as a GuestControlPermissionUpdate; only Allow is logged
            // to analytics.
            DialogUtility.showGeneralActionDialog(requireContext(),
                R.string.call_popup_guest_control_title,
                R.string.call_popup_guest_control_decription,
                R.string.call_popup_guest_control_allow_button,
                R.string.call_popup_guest_control_deny_button,
                {
                    MixpanelUtil.getInstance().track("Press Allow")
                    roomViewModel.processInput(
                        RoomViewEvent.TrackingControlEvent.GuestControlPermissionUpdate(true)
                    )
                }, {
                    roomViewModel.processInput(
                        RoomViewEvent.TrackingControlEvent.GuestControlPermissionUpdate(false)
                    )
                }
            )
        } else if (roomViewEffect is RoomViewEffect.CallDuration) {
            // Duration arrives in milliseconds and is stored in whole seconds, e.g. 65432 becomes
            // 65.
            callStatistics.addCallDurationProperty(roomViewEffect.duration / 1000)
        } else if (roomViewEffect is RoomViewEffect.ZoomScaleChanged) {
            updateZoomValues(roomViewEffect.newScale)
        }
    }

    /**
     * The max-participant failure uses the general unknown error text, and every other connection
     * failure uses the try-again-later text.
     */
    @StringRes
    private fun getConnectFailureMessage(roomViewEffect: RoomViewEffect): Int {
        return if (roomViewEffect == RoomViewEffect.ShowMaxParticipantFailureDialog) {
            R.string.general_unknown_error_description
        } else {
            R.string.general_popup_tryAgainlater_error_title
        }
    }

    private fun updateAudioDeviceIcon(selectedAudioDevice: AudioDevice?) {
        when (selectedAudioDevice) {
            is AudioDevice.BluetoothHeadset -> {
            }
            is AudioDevice.WiredHeadset -> { /* NOT IMPLEMENTED */
            }
            is AudioDevice.Speakerphone -> { /* NOT IMPLEMENTED */
            }
            else -> {}
        }
    }

    /**
     * Mirroring is requested only when the large view shows the local participant and the front
     * camera is in use.
     */
    private fun renderPrimaryView(primaryParticipant: ParticipantViewState) {
        primaryParticipantController.renderAsPrimary(
            primaryParticipant.sid,
            primaryParticipant.screenTrack,
            primaryParticipant.videoTrack,
            primaryParticipant.isMuted,
            primaryParticipant.isLocalParticipant.and(isFrontCamera)
        )
        isLocalOnPrimaryView = primaryParticipant.isLocalParticipant
        if (isLocalOnPrimaryView) {
            // Touch selection on the primary overlay is enabled only while the local participant
            // is on the primary view, and disabled when the remote participant takes that view.
            binding.primaryContent.trackingOverlay.disableTouching(false)
        } else {
            binding.primaryContent.trackingOverlay.disableTouching(true)
        }

        // With the local participant on the large view, the thumbnail (which then shows the remote
        // side) has its overlay cleared.
        if (primaryParticipant.isLocalParticipant) binding.secondaryContent.trackingOverlay.clear()
        // The trackingOverlay getter returns the overlay of whichever view now holds the local
        // participant, so the view model draws tracking graphics over the local video.
        roomViewModel.processInput(
            RoomViewEvent.TrackingControlEvent.TrackingOverlaySelected(trackingOverlay)
        )
    }

    /**
     * Without a secondary participant the thumbnail is hidden and the empty-room layout is shown
     * instead.
     */
    private fun renderThumbnail(roomViewState: P2PRoomViewState) {
        roomViewState.secondaryParticipant?.also { participant ->
            secondaryParticipantController.renderAsPrimary(
                participant.sid,
                participant.screenTrack,
                participant.videoTrack,
                participant.isMuted,
                isFrontCamera.and(!isLocalOnPrimaryView)
            )
            if (participant.isLocalParticipant) binding.primaryContent.trackingOverlay.clear()
            binding.secondaryContent.show()
            binding.roomEmptyLayout.hideView()
            // Region selection on the thumbnail is always disabled; drawing a region is only
            // possible on the large view.
            binding.secondaryContent.trackingOverlay.disableTouching(true)
        } ?: run {
            binding.secondaryContent.hideView()
            binding.roomEmptyLayout.show()
        }
    }

    /**
     * Disabling tracking makes the position selector unclickable, shows the off icon and clears
     * the primary overlay; both selectors collapse in either case.
     */
    private fun updateTrackingStatus(isEnabled: Boolean) {
        Timber.e("[TM] tracking status =  $isEnabled")
        if (isEnabled) {
            binding.positionSelector.isClickable = true
        } else {
            binding.positionSelector.isClickable = false
            binding.positionSelector.setImageDrawable(
                requireContext().resources.getDrawable(
                    R.drawable.ic_position_off, null
                )
            )
            binding.primaryContent.trackingOverlay.clear()
        }
        collapseTrackingSelector()
        collapsePositionSelector()
    }

    private fun updateTrackingViews(roomViewState: P2PRoomViewState) {
        updateTrackingSelectorView(roomViewState.trackingType)
        updatePositionSelectorView(roomViewState.positionType)
    }

    /**
     * Syncs the settings menu highlights, descriptions and switches with the state on each render.
     */
    private fun updateSettingsMenu(roomViewState: P2PRoomViewState) {
        updateTrackingSettings(roomViewState.trackingType)
        updatePositionSettings(roomViewState.positionType)
        updateSensitivitySettings(roomViewState.sensitivityType)
        updateTrackingDecription(roomViewState.trackingType)
        updatePositionDescription(roomViewState.positionType)
        updateSensitivityDescription(roomViewState.sensitivityType)
        updateTrackingOverlays(roomViewState.trackingType)
        // Each switch is set only when it differs from the state, because setting isChecked runs
        // the switch listener, which sends its change event and logs analytics again.
        if (binding.settingsLayout.predictiveSwitchView.isChecked != roomViewState.predictiveFollowEnabled) {
            binding.settingsLayout.predictiveSwitchView.isChecked =
                roomViewState.predictiveFollowEnabled
        }
        if (binding.settingsLayout.autoZoomSwitchView.isChecked != roomViewState.autoZoomEnabled) {
            binding.settingsLayout.autoZoomSwitchView.isChecked = roomViewState.autoZoomEnabled
        }
        if (binding.settingsLayout.exposureSwitchView.isChecked != roomViewState.targetExposureEnabled) {
            binding.settingsLayout.exposureSwitchView.isChecked =
                roomViewState.targetExposureEnabled
        }
    }

    /**
     * All five tracking buttons are reset to a transparent tint first and then the current mode is
     * tinted with the primary colour, so exactly one of them is highlighted.
     */
    private fun updateTrackingSettings(tracking: Tracking) {
        binding.settingsLayout.btnTrackingOff.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.transparent
            )
        );
        binding.settingsLayout.btnObjectTracking.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.transparent
            )
        );
        binding.settingsLayout.btnPersonTracking.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.transparent
            )
        );
        binding.settingsLayout.btnHorseTracking.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.transparent
            )
        );
        binding.settingsLayout.btnFaceTracking.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.transparent
            )
        );
        when (tracking) {
            Tracking.NONE -> {
                binding.settingsLayout.btnTrackingOff.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPivoPrimary
                    )
                );
            }
            Tracking.OBJECT -> {
                binding.settingsLayout.btnObjectTracking.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPivoPrimary
                    )
                );
            }
            Tracking.BODY -> {
                binding.settingsLayout.btnPersonTracking.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPivoPrimary
                    )
                );
            }
            Tracking.HORSE -> {
                binding.settingsLayout.btnHorseTracking.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPivoPrimary
                    )
                );
            }
            Tracking.FACE -> {
                binding.settingsLayout.btnFaceTracking.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPivoPrimary
                    )
                );
            }
        }
    }

    /**
     * Same reset-then-highlight pattern for the three position buttons.
     */
    private fun updatePositionSettings(positionType: PositionType) {
        binding.settingsLayout.btnLeftPosition.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.transparent
            )
        );
        binding.settingsLayout.btnMiddlePosition.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.transparent
            )
        );
        binding.settingsLayout.btnRightPosition.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.transparent
            )
        );
        when (positionType) {
            PositionType.LEFT -> {
                binding.settingsLayout.btnLeftPosition.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPivoPrimary
                    )
                );
            }
            PositionType.MIDDLE -> {
                binding.settingsLayout.btnMiddlePosition.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPivoPrimary
                    )
                );
            }
            PositionType.RIGHT -> {
                binding.settingsLayout.btnRightPosition.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPivoPrimary
                    )
                );
            }
        }
    }

    /**
     * All four speed buttons get the default tint first; the current sensitivity then gets the
     * primary colour, while a value outside the four leaves none highlighted.
     */
    private fun updateSensitivitySettings(sensitivity: PivoSensitivity) {
        binding.settingsLayout.btnSlow.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.textColorBtn)
        binding.settingsLayout.btnNormal.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.textColorBtn)
        binding.settingsLayout.btnFast.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.textColorBtn)
        binding.settingsLayout.btnFrenzy.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.textColorBtn)
        when (sensitivity) {
            PivoSensitivity.SLOW -> {
                binding.settingsLayout.btnSlow.backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.colorPivoPrimary)

            }
            PivoSensitivity.NORMAL -> {
                binding.settingsLayout.btnNormal.backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.colorPivoPrimary)
            }
            PivoSensitivity.FAST -> {
                binding.settingsLayout.btnFast.backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.colorPivoPrimary)
            }
            PivoSensitivity.FRENZY -> {
                binding.settingsLayout.btnFrenzy.backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.colorPivoPrimary)
            }
            else -> {}
        }
    }

    private fun updateTrackingDecription(tracking: Tracking) {
        when (tracking) {
            Tracking.NONE -> {
                binding.settingsLayout.trackingDescView.text =
                    getString(R.string.call_settings_tracking_off_description)
            }

            Tracking.OBJECT -> {
                binding.settingsLayout.trackingDescView.text =
                    getString(R.string.call_settings_action_tracking_description)
            }
            Tracking.BODY -> {
                binding.settingsLayout.trackingDescView.text =
                    getString(R.string.call_settings_body_tracking_description)
            }
            Tracking.HORSE -> {
                binding.settingsLayout.trackingDescView.text =
                    getString(R.string.call_settings_horse_tracking_description)
            }
            Tracking.FACE -> {
                binding.settingsLayout.trackingDescView.text =
                    getString(R.string.call_settings_face_tracking_description)
            }
        }
    }

    private fun updatePositionDescription(positionType: PositionType) {
        when (positionType) {
            PositionType.LEFT -> {
                binding.settingsLayout.screenPositionDescView.text =
                    getString(R.string.call_settings_position_left_description)
            }
            PositionType.MIDDLE -> {
                binding.settingsLayout.screenPositionDescView.text =
                    getString(R.string.call_settings_position_center_description)
            }
            PositionType.RIGHT -> {
                binding.settingsLayout.screenPositionDescView.text =
                    getString(R.string.call_settings_position_right_description)
            }
        }
    }

    private fun updateSensitivityDescription(sensitivity: PivoSensitivity) {
        when (sensitivity) {
            PivoSensitivity.SLOW -> {
                binding.settingsLayout.trackingSpeedDescription.text =
                    getString(R.string.call_settings_speed_slow)
            }
            PivoSensitivity.NORMAL -> {
                binding.settingsLayout.trackingSpeedDescription.text =
                    getString(R.string.call_settings_speed_normal)
            }
            PivoSensitivity.FAST -> {
                binding.settingsLayout.trackingSpeedDescription.text =
                    getString(R.string.call_settings_speed_fast)
            }
            PivoSensitivity.FRENZY -> {
                binding.settingsLayout.trackingSpeedDescription.text =
                    getString(R.string.call_settings_speed_frenzy)
            }
            else -> {}
        }
    }

    /**
     * Only NONE schedules a clear of both overlays 100 ms later; since this runs on each state
     * render, each render while tracking is off schedules another clear.
     */
    private fun updateTrackingOverlays(tracking: Tracking) {
        if (tracking == Tracking.NONE) {
            Handler().postDelayed({
                binding.primaryContent.trackingOverlay.clear()
                binding.secondaryContent.trackingOverlay.clear()
            }, 100)
        }
    }

    /**
     * Levels map to four icons in quarters, e.g. 60 shows the 75 icon; a value outside 0..100
     * leaves the current icon unchanged.
     */
    private fun updateBatteryLevel(level: Int) {
        when (level) {
            in 0..25 -> {
                binding.batteryLevelView.setImageResource(R.drawable.ic_pivo_battery_low)
            }
            in 26..50 -> {
                binding.batteryLevelView.setImageResource(R.drawable.ic_pivo_battery_half)
            }
            in 51..75 -> {
                binding.batteryLevelView.setImageResource(R.drawable.ic_pivo_battery_75)
            }
            in 76..100 -> {
                binding.batteryLevelView.setImageResource(R.drawable.ic_pivo_battery_full)
            }
        }
    }

    /**
     * Inverse of the slider mapping, e.g. scale 2.5 gives progress 0.5; the slider is moved and
     * shown only when its progress differs, while the pinch detector and zoomScale are updated for
     * every scale that arrives.
     */
    private fun updateZoomValues(scale: Float) {
        val progress = (scale - 1) / 3
        if (binding.zoomSliderView.getCurrentProgress() != progress) {
            binding.zoomSliderView.setProgress(progress)
            showZoomSliderView()
        }
        pinchDetector.setCurrentZoom(scale)
        zoomScale = scale
    }

    override fun onPinchBegin() {
    }

    /**
     * The detector's scale is sent as the absolute zoom scale; the detector was seeded with the
     * current scale through setCurrentZoom.
     */
    override fun onPinch(scale: Double) {
        roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.SetZoomScale(scale.toFloat()))
    }

    override fun onPinchEnd() {
    }

    /**
     * Swiping left slides the settings menu in and swiping right slides it out.
     */
    override fun onSwipeLeft() {
        openSettingsMenu()
    }

    override fun onSwipeRight() {
        closeSettingsMenu()
    }

    /**
     * The menu counts as open whenever it is VISIBLE, including during its entering animation.
     */
    private fun isSettingsMenuOpen() = getSettingsMenu().visibility == View.VISIBLE

    private fun getSettingsMenu(): RelativeLayout {
        return binding.settingsLayout.settingsLayout
    }

    /**
     * Opening pauses tracking, disables region selection on the primary overlay and clears the
     * active tracking overlay; a menu that is already open is left alone.
     */
    private fun openSettingsMenu() {
        if (this::binding.isInitialized && !isSettingsMenuOpen()) {
            roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.PauseTracking)
            binding.primaryContent.trackingOverlay?.disableTouching(true)
            getSettingsMenu().show()
            getSettingsMenu().startAnimation(
                AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.enter_from_right
                )
            )
            trackingOverlay.clear()
        }
    }

    /**
     * Resumes tracking and re-enables region selection at once, but hides the menu only when the
     * exit animation ends, so the slide-out stays visible.
     */
    private fun closeSettingsMenu() {
        if (this::binding.isInitialized && isSettingsMenuOpen()) {
            roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.ResumeTracking)
            binding.primaryContent.trackingOverlay?.disableTouching(false)
            val settingsMenu = getSettingsMenu()
            val animation =
                AnimationUtils.loadAnimation(requireContext(), R.anim.exit_to_right)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    getSettingsMenu().hideView()
                }
            })
            settingsMenu.startAnimation(animation)
        }
    }

    /**
     * The view is made visible before its entering animation starts, so the slide is drawn.
     */
    private fun slideIn(view: View) {
        view.show()
        view.startAnimation(
            AnimationUtils.loadAnimation(
                requireContext(),
                R.anim.enter_from_right
            )
        )
    }

    private fun shideOut(view: View) {
        val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.exit_to_right)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                getSettingsMenu().hideView()
            }
        })
        view.startAnimation(animation)
    }

    /**
     * Returns the overlay on the view that shows the local participant; if the thumbnail overlay
     * is null, a new overlay not attached to any layout is returned.
     */
    internal val trackingOverlay: GraphicOverlay get() {
        return if (isLocalOnPrimaryView) {
            binding.primaryContent.trackingOverlay
        } else {
            return binding.secondaryContent.trackingOverlay ?: GraphicOverlay(requireContext())
        }
    }

    /**
     * Latest target box for the body, horse and other non-face modes, read by runAutoZoom; null
     * means no target in the latest result.
     */
    var detectionBox: RectF? = null
    /**
     * Metadata of the latest frame, replaced by each FrameInfo effect; runAutoZoom uses its size
     * and orientation.
     */
    var frameMetadata: FrameMetadata? = null
    /**
     * Latest tracked face for FACE mode; null means no face was found.
     */
    var trackingFace: Face? = null
    /**
     * Mirrors the exposure switch.
     */
    var isExposureEnabled = false
    var exposureFrequencyUpdate = 0
    var isPredictiveFollowEnabled = false

    /**
     * Returns early unless auto zoom is on and frame metadata exists; with a target it records the
     * time, sets the target box and adds how much of the frame's larger side the target covers,
     * then runs the zoom step, and without one it zooms out only after the mode's time limit has
     * passed.
     */
    private fun runAutoZoom() {
        val metadata = frameMetadata
        if (!isAutoZoomEnabled || metadata == null) return
        val detectionBox = detectionBox
        // Tracking mode is read from the current view model state, so a change of mode applies
        // from the next frame.
        val trackingType = getCurrentViewState().trackingType

        if (trackingType == Tracking.FACE) {
            if (trackingFace == null) {
                // E.g. in FACE mode with the last face found 2500 ms ago, 2500 exceeds the 2000 ms
                // limit, so the view zooms out; at 1500 ms it keeps the current zoom.
                if (SystemClock.elapsedRealtime() - lastTimeTargetWasFound > getTimeLimitWithoutTargetFor(trackingType)) {
                    autoZoom.zoomOut()
                }
            } else {
                autoZoom.init(
                    isFrontCamera,
                    metadata.orientation,
                    metadata.height,
                    metadata.width,
                    trackingType
                )
                lastTimeTargetWasFound = SystemClock.elapsedRealtime()
                autoZoom.setTargetBox(trackingFace!!.boundingBox)
                // A face 300 px wide in a 1280 by 720 frame gives 300 * 100 / 1280, about 23
                // percent.
                val percentage =
                    (trackingFace!!.boundingBox.width() * 100).div(
                        max(
                            metadata.width,
                            metadata.height
                        )
                    )
                autoZoom.addPercentage(percentage.toFloat())
                autoZoom.run()
            }
        } else if (trackingType == Tracking.OBJECT || trackingType == Tracking.NONE) {
            // OBJECT and NONE never auto zoom, even when the switch is on.
            return
        } else {
            if (detectionBox == null) {
                if (SystemClock.elapsedRealtime() - lastTimeTargetWasFound > getTimeLimitWithoutTargetFor(trackingType)) {
                    autoZoom.zoomOut()
                }
            } else {
                autoZoom.init(
                    isFrontCamera,
                    metadata.orientation,
                    metadata.height,
                    metadata.width,
                    trackingType
                )
                lastTimeTargetWasFound = SystemClock.elapsedRealtime()
                // The float box is rounded to integer pixels for setTargetBox; the percentages
                // below still use the float sizes.
                val roundedDetectionBox = Rect()
                detectionBox.round(roundedDetectionBox)
                autoZoom.setTargetBox(roundedDetectionBox)
                autoZoom.setOrientation(metadata.orientation)
                if (trackingType == Tracking.BODY) {
                    // Body tracking uses the box's shorter side, e.g. a 200 by 400 box in a 1280
                    // by 720 frame gives 200 * 100 / 1280 = 15.625.
                    val percentage =
                        (min(detectionBox.width(), detectionBox.height()) * 100)
                            .div(
                                max(
                                    metadata.width,
                                    metadata.height
                                )
                            )
                    autoZoom.addPercentage(percentage)
                } else {
                    // Other modes use the height when the frame orientation is 0 and the width
                    // otherwise, divided by the frame's larger side.
                    val percentage = ((if (metadata.orientation == 0) detectionBox.height() else detectionBox.width()) * 100)
                            .div(
                                    max(
                                        metadata.width,
                                        metadata.height
                                    )
                            )
                    autoZoom.addPercentage(percentage)
                }

                autoZoom.run()
            }
        }
    }

    /**
     * Grows a box by 18 on every side, e.g. (100, 100, 200, 200) becomes (82, 82, 218, 218).
     */
    fun getFullBox(box: Rect): RectF =
        RectF().apply {
            left = (box.left - 18).toFloat()
            top = (box.top - 18).toFloat()
            right = (box.right + 18).toFloat()
            bottom = (box.bottom + 18).toFloat()
        }

    /**
     * The cast throws ClassCastException if the current state is not a P2PRoomViewState.
     */
    private fun getCurrentViewState() = roomViewModel.getCurrentState() as P2PRoomViewState

    /**
     * How long, in milliseconds, a target may be missing before auto zoom zooms out: 2000 for face
     * and body, 5000 for horse, 1000 for any other mode.
     */
    private fun getTimeLimitWithoutTargetFor(tracking: Tracking) =
        when (tracking) {
            Tracking.FACE, Tracking.BODY -> {
                2000
            }
            Tracking.HORSE -> 5000
            else -> 1000
        }

    /**
     * isPositionSelctorOpen follows the last expand or collapse, so one button toggles between
     * them.
     */
    private fun togglePositionSelector() {
        if (isPositionSelctorOpen) {
            collapsePositionSelector()
        } else {
            expandPositionSelector()
        }
    }

    private fun expandPositionSelector() {
        val views = listOf<View>(
            binding.trPositionLeftView,
            binding.trMiddlePositionView,
            binding.trRightPositionView
        )
        // The three position buttons slide in and the open flag is set so the next tap collapses
        // them.
        AnimationUtil.slideShow(views)
        isPositionSelctorOpen = true
    }

    private fun collapsePositionSelector() {
        val views = arrayOf(
            binding.trPositionLeftView,
            binding.trMiddlePositionView,
            binding.trRightPositionView
        )
        // Hides all three position buttons through the activity; it is also called from
        // updateTrackingStatus whether or not the selector was open.
        AnimationUtil.slideHide(requireActivity(), *views)
        isPositionSelctorOpen = false
    }

    private fun toggleTrackingSelector() {
        if (isTrackingSelectorOpen) {
            collapseTrackingSelector()
        } else {
            expandTrackingSelector()
        }
    }

    private fun expandTrackingSelector() {
        val trackers = mutableListOf<View>(
            binding.trOffView,
            binding.trObjectView,
            binding.trHorseView,
            binding.trBodyView,
            binding.trFaceView
        )
        // LITE pods get no horse button in the list of trackers that slide in.
        if (roomViewModel.connectedPodTypeStateFlow.value == PivoType.LITE)
            trackers.remove(requireView().findViewById<ImageButton>(R.id.tr_horse_view))
        AnimationUtil.slideShow(trackers)
        isTrackingSelectorOpen = true
    }

    /**
     * All five buttons are hidden, including the horse button even when it was never shown.
     */
    private fun collapseTrackingSelector() {
        val views = arrayOf(
            binding.trOffView,
            binding.trObjectView,
            binding.trHorseView,
            binding.trBodyView,
            binding.trFaceView
        )
        AnimationUtil.slideHide(requireActivity(), *views)
        isTrackingSelectorOpen = false
    }

    //Logic to make secondary view movable
    private fun updateViewPosition(xOnScreen: Int, yOnScreen: Int) {
        // Constraints on the thumbnail are cleared first so the ConstraintLayout does not pull it
        // back on the next layout pass; the zero duration makes it move at once.
        cleanConstraintsForSecondaryParticipant()
        val xInitial = binding.secondaryContent.x
        val yInitial = binding.secondaryContent.y

        binding.secondaryContent
            .animate()
            .x(xInitial + xOnScreen)
            .y(yInitial + yOnScreen)
            .setDuration(0)
            .start()
    }

    /**
     * Clones the live constraints, drops every constraint of the thumbnail and applies the result
     * back to the call content.
     */
    private fun cleanConstraintsForSecondaryParticipant() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.callContent)
        constraintSet.clear(binding.secondaryContent.id)
        constraintSet.applyTo(binding.callContent)
    }

    /**
     * Deletes the stored room info, locks the activity to portrait and pops this screen; it runs
     * from the Disconnected render and from the failure dialog.
     */
    private fun leaveCall() {
        db.deleteRoomInfo()
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        findNavController().navigateUp()
    }

    /**
     * Reads the final settings from the current state and the live configuration, adds them to the
     * call statistics and sends them with the "Press End Meet" event.
     */
    private fun trackEndingStatsForMixpanel() {
        val roomViewState = roomViewModel.getCurrentState() as P2PRoomViewState
        // Falls back to 0 when the fragment is no longer attached to an activity.
        val orientation = activity?.resources?.configuration?.orientation ?: 0

        callStatistics.addProperty("CameraSide", isFrontCamera.toCameraSideProperty())
        callStatistics.addProperty("Orientation", orientation.toOrientaitonProperty())
        callStatistics.addProperty("Tracking Mode", roomViewState.trackingType.toTrackingProperty())
        callStatistics.addProperty("OnScreen", roomViewState.positionType.toOnScreenProperty())
        callStatistics.addProperty("TrackingSpeed",
            roomViewState.sensitivityType.toTrackingSpeedProperty())
        callStatistics.addProperty("PredictiveFollow",
            roomViewState.predictiveFollowEnabled.toSwitchProperty())
        callStatistics.addProperty("Exposure",
            roomViewState.targetExposureEnabled.toSwitchProperty())
        callStatistics.addProperty("AutoZoom",
            roomViewState.autoZoomEnabled.toSwitchProperty())
        callStatistics.addProperty("Status Guest Control",
            roomViewState.isGuestControlEnabled.toSwitchProperty())
        callStatistics.addProperty("Microphone state",
            (!roomViewState.isAudioMuted).toSwitchProperty())
        callStatistics.addProperty("Camera state",
            (!roomViewState.isVideoOff).toSwitchProperty())

        MixpanelUtil.getInstance().track("Press End Meet", callStatistics.properties)
    }

    /**
     * Starts timing on the first render with guest control on and stores the length on the first
     * render with it off, e.g. 90500 ms is stored as 90 seconds; repeated renders in the same
     * state change nothing.
     */
    private fun updateGuestControlDurationStats(isEnabled: Boolean) {
        if (isEnabled && guestControlStartTime == 0L) {
            guestControlStartTime = System.currentTimeMillis()
        } else if (!isEnabled && guestControlStartTime != 0L) {
            val duration = (System.currentTimeMillis() - guestControlStartTime)
            callStatistics.addGCDurationProperty(duration / 1000)
            guestControlStartTime = 0L
        }
    }

    companion object {
        private const val LOCAL_PARTICIPANT_STUB_SID = ""
        private const val MEDIA_PROJECTION_REQUEST_CODE = 101
        /**
         * Must match the code checked in onRequestPermissionsResult, or the result is ignored.
         */
        private const val PERMISSIONS_REQUEST_CODE = 100
    }
}
