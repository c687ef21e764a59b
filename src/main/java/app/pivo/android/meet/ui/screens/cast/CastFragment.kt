/*
 * Streams this device's camera to the room named in the navigation arguments and steers the pod's
 * tracking from the same screen. onViewCreated wires the renderer, the overlay, pinch zoom and the
 * controls, then starts casting once. Taps go to the view model, and its LiveData events come back
 * through observers that update icons, tracking state and navigation. Face, person and action
 * tracker callbacks share the public tracking fields with the helper classes, drawing boxes on the
 * overlay and moving exposure to the target. Pod events are subscribed from onStart to onStop, and
 * onDestroyView detaches the renderer and the overlay.
 */
package app.pivo.android.meet.ui.screens.cast

import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController

import app.pivo.android.appsdk.FaceGraphic
import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.appsdk.PositionType
import app.pivo.android.appsdk.tracking.FrameMetadata
import app.pivo.android.appsdk.tracking.GraphicOverlay
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.appsdk.tracking.processors.FaceDetectionProcessor
import app.pivo.android.appsdk.tracking.processors.ObjectTrackingProcessor
import app.pivo.android.appsdk.util.IActionSelector
import app.pivo.android.appsdk.zoom.AutoZoom
import app.pivo.android.basicsdk.events.PivoEvent
import app.pivo.android.basicsdk.events.PivoEventBus
import app.pivo.android.meet.R
import app.pivo.android.meet.databinding.FragmentCastBinding
import app.pivo.android.meet.di.util.DaggerFragment
import app.pivo.android.meet.ui.dialogs.DialogUtility
import app.pivo.android.meet.ui.view.PinchDetector
import app.pivo.android.meet.ui.view.ZoomView
import app.pivo.android.meet.ui.viewmodel.CastViewModel
import app.pivo.android.meet.util.AnimationUtil
import app.pivo.android.meet.util.extensions.hideView
import app.pivo.android.meet.util.extensions.show
import app.pivo.android.meet.util.mixpanel.MixpanelUtil

import com.dalsanor.webrtclib.ProxyVideoSink
import com.google.mlkit.vision.face.Face

import io.reactivex.functions.Consumer

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.webrtc.EglBase
import org.webrtc.MediaState

import timber.log.Timber

/**
 * Casts the camera to the receiver of the room named in the QR code, with tracking on the camera
 * frames. The camera handler, the tracker listeners and the observers in this package read and
 * write the fields below.
 */
class CastFragment : DaggerFragment(R.layout.fragment_cast), PinchDetector.CustomPinchListener {

    /**
     * Filled by field injection, so it must stay lateinit and non-private; any read before
     * injection throws.
     */
    @Inject
    lateinit var viewModel: CastViewModel

    /**
     * roomName is nullable; onViewCreated starts casting only when it is present.
     */
    private val args: CastFragmentArgs by NavArgsLazy(CastFragmentArgs::class, CastFragmentNavArgs(this))
    /**
     * onDestroyView removes every message still pending on this handler, including
     * SetTrackingToNone posted by onTrackingChanged.
     */
    private val handler: Handler by lazy(CastFragmentHandler)
    private lateinit var binding: FragmentCastBinding
    /**
     * This flag lives on the fragment rather than on the view, so a recreated view does not start
     * casting a second time.
     */
    private var castingStarted = false
    /**
     * These two flags keep a closed selector from being hidden again and an open one from being
     * shown again, either of which would replay its slide animation.
     */
    private var isTrackingSelectorOpen = false
    private var isPositionSelectorOpen = false

    /**
     * Created on first use in onViewCreated, where its context initialises the large renderer.
     */
    val rootEglBase: EglBase by lazy { EglBase.create() }
    /**
     * Frames reach the large renderer only between setTarget in onViewCreated and setTarget(null)
     * in onDestroyView.
     */
    val localRenderer = ProxyVideoSink()
    /**
     * Null before the view exists and after onDestroyView, so tracker callbacks that arrive then
     * draw nothing.
     */
    var trackingView: GraphicOverlay? = null
    lateinit var pinchDetector: PinchDetector

    /**
     * Tracking state shared with the listener and handler classes; clearing trackingStarted makes
     * the tracker start again from the next frame.
     */
    var tracking: Tracking = Tracking.NONE
    var trackingStarted = false
    var region: Rect? = null
    var detectionBox: RectF? = null
    var trackingFace: Face? = null
    var trackingExposureEnabled = false
    var unlock = false
    var autoZoomEnabled = false
    var frontCamera = true
    var isReconnecting = false
    var isSnackbarShowing = false
    var isSwappedFeeds = false
    var isInPortraitMode = true
    /**
     * Frames left until exposure moves again; at zero or below, the next frame with a target
     * sends.
     */
    var exposureFrequencyUpdate = 0
    /**
     * Both stay 0 until the camera reports its preview. onCameraOpened and updateUI give them to
     * the overlay in this order in portrait and swapped in landscape.
     */
    var previewWidth = 0
    var previewHeight = 0
    var layoutWidth = 0
    var layoutHeight = 0
    /**
     * 0 in portrait and 90 in landscape, set on each configuration change.
     */
    var rotationAngle = 0

    // Auto zoom out: timeWithoutTarget counts how long the target has been missing, mLastTime is the
    // last frame.
    var timeWithoutTarget = 0L
    /**
     * 0 means no frame has been timed yet, so autoZoomOut then only records the time.
     */
    var mLastTime = 0L

    /**
     * The callback holds this fragment, so AutoZoom can act on its fields.
     */
    val autoZoom = AutoZoom(CastFragmentAutoZoomCallback(this))

    /**
     * Draws the faces, highlighting the tracked one, and every 20th update moves the exposure to
     * it while exposure on target is on.
     */
    val faceTrackerListener: FaceDetectionProcessor.Callback = object : FaceDetectionProcessor.Callback {
        // Runs on Main through lifecycleScope, so it does not interleave with the other overlay
        // work done there.
        override fun onSuccess(faces: List<Face>, metadata: FrameMetadata, closestFace: Face?) {
            lifecycleScope.launch(Dispatchers.Main) {
                trackingFace = closestFace
                trackingView?.clear()
                // Every face is drawn; only the one whose trackingId matches closestFace is
                // highlighted, so with no closest face none is highlighted.
                for (face in faces) {
                    val highlighted = closestFace != null && face.trackingId == closestFace.trackingId
                    trackingView?.add(FaceGraphic(trackingView, face, highlighted))
                }
                withContext(Dispatchers.Main) { trackingView?.postInvalidate() }

                if (trackingExposureEnabled) {
                    // A send leaves the counter at 19 at the end of the frame. It reaches 0 after
                    // nineteen more frames, so the twentieth frame sends. Frames without a face
                    // keep lowering it, so a face that comes back sends at once.
                    if (exposureFrequencyUpdate <= 0 && closestFace != null) {
                        // The face box is in camera-frame pixels, so the frame size goes along for
                        // scaling; exactCenterX keeps half pixels, for example left 10 and right
                        // 15 give 12.5.
                        viewModel.callManager.exposePosition(
                            PointF(closestFace.boundingBox.exactCenterX(), closestFace.boundingBox.exactCenterY()),
                            metadata.width,
                            metadata.height
                        )
                        exposureFrequencyUpdate = 20
                    }
                    // Marks that tracking drove exposure, so turning it off later sends a single
                    // unlockExposure.
                    unlock = true
                    exposureFrequencyUpdate--
                } else if (unlock) {
                    unlock = false
                    viewModel.callManager.unlockExposure()
                }
            }
        }

        // Called directly, not through lifecycleScope, so it runs on whatever thread the detector
        // uses.
        override fun onFailure(e: Exception) {
            trackingFace = null
            trackingView?.clear()
        }
    }

    /**
     * Both listeners get the fragment itself and work on its public fields.
     */
    val personTrackerListener: ObjectTrackingProcessor.Callback = PersonTrackerListener(this)

    val actionTrackerListener: ObjectTrackingProcessor.Callback = CastFragmentActionTrackerListener(this)

    private val actionSelectListener = object : IActionSelector {
        // A null region only resets the overlay; region and trackingStarted stay as they were.
        override fun onSelect(objRegion: Rect?) {
            // A new region starts object tracking again on the next frame.
            trackingView?.reset()
            objRegion?.let {
                region = it
                trackingStarted = false
            }
        }

        override fun onReset() {
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with the fragment as owner, so the callback acts only while the fragment is
        // started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, OnAttachBackCallback(true))
    }

    /**
     * A pinch connection change is only logged.
     */
    override fun onConnected(connected: Boolean) {
        Timber.e("onConnected: $connected")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCastBinding.bind(view)
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Any orientation that is not landscape, including an undefined one, counts as portrait.
        isInPortraitMode = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

        trackingView = binding.largeTrackingOverlay
        binding.largeTrackingOverlay.setListener(actionSelectListener)
        // The renderer is initialised before it becomes the proxy's target, so no frame reaches an
        // uninitialised view.
        binding.largeViewRender.init(rootEglBase.eglBaseContext)
        localRenderer.setTarget(binding.largeViewRender)

        pinchDetector = PinchDetector(requireContext(), this)
        // The pinch detector sees every touch. While a pinch runs, the event is consumed;
        // otherwise the overlay handles it, for example to select an object region.
        binding.largeTrackingOverlay.setOnTouchListener { v, event ->
            pinchDetector.onTouchEvent(event)
            pinchDetector.isPinching || v.onTouchEvent(event)
        }

        initControls()
        observeViewModel()
        PivoProSdk.getInstance().requestBatteryLevel()
        // The trackers the camera frames go to, as TrackingManager sets them up for the call.
        PivoProSdk.getInstance().setupTracking(requireContext())

        // Connecting again would close the socket (CallManager.connect toggles), so only once.
        if (!castingStarted) {
            castingStarted = true
            // With no roomName, castingStarted is still set and nothing is cast.
            args.roomName?.let { viewModel.startCasting(it) }
        }
    }

    private fun initControls() {
        binding.switchCameraView.setOnClickListener(SwitchCameraClickListener(this))
        binding.localAudio.setOnClickListener {
            // Any state but ENABLED, including no value yet, turns the media on; the video button
            // below follows the same rule.
            if (viewModel.localAudioChanged.value == MediaState.ENABLED) viewModel.turnOffSelfAudio()
            else viewModel.turnOnSelfAudio()
        }
        binding.localVideo.setOnClickListener {
            if (viewModel.localVideoChanged.value == MediaState.ENABLED) viewModel.turnOffSelfVideo()
            else viewModel.turnOnSelfVideo()
        }
        val leave = View.OnClickListener {
            // Both leave buttons are disabled at once, so a second tap on either one cannot run
            // endMeeting again.
            binding.leaveCast.isEnabled = false
            binding.leaveRoomView.isEnabled = false
            // endMeeting waits a second after leaving, so it runs off the main thread.
            lifecycleScope.launch(Dispatchers.IO) { viewModel.endMeeting() }
        }
        binding.leaveCast.setOnClickListener(leave)
        binding.leaveRoomView.setOnClickListener(leave)

        binding.trackingCntrlView.setOnClickListener { toggleTrackingSelector() }
        binding.trOffView.setOnClickListener { selectTracking(Tracking.NONE) }
        binding.trObjectView.setOnClickListener { selectTracking(Tracking.OBJECT) }
        binding.trBodyView.setOnClickListener { selectTracking(Tracking.BODY) }
        binding.trHorseView.setOnClickListener { selectTracking(Tracking.HORSE) }
        binding.trFaceView.setOnClickListener { selectTracking(Tracking.FACE) }

        binding.positionCntrlView.setOnClickListener { togglePositionSelector() }
        binding.trPositionLeftView.setOnClickListener { selectPosition(PositionType.LEFT) }
        binding.trMiddlePositionView.setOnClickListener { selectPosition(PositionType.MIDDLE) }
        binding.trRightPositionView.setOnClickListener { selectPosition(PositionType.RIGHT) }

        binding.brightnessToggleView.setOnClickListener {
            if (binding.brightnessSliderView.visibility == View.VISIBLE) binding.brightnessSliderView.hideView()
            else binding.brightnessSliderView.show()
        }
        // The slider starts at callManager.brightness divided by 100, for example 40 gives 0.4;
        // later moves pass the raw 0..1 progress to setBrightness.
        binding.brightnessSliderView.setProgress(viewModel.callManager.brightness / 100f)
        binding.brightnessSliderView.setOnSliderProgressChangeListener(object : ZoomView.OnProgressChangeListener {
            override fun onProgress(progress: Float) {
                viewModel.callManager.setBrightness(progress)
            }
        })
        // Slider progress 0..1 is zoom 1..4.
        binding.zoomSliderView.setOnSliderProgressChangeListener(object : ZoomView.OnProgressChangeListener {
            override fun onProgress(progress: Float) {
                // For example, progress 0.5 gives zoom 2.5, and showZoomSliderView turns 2.5 back
                // into 0.5 for the slider.
                viewModel.callManager.zoom = 1.0 + progress * 3.0
                pinchDetector.setCurrentZoom(viewModel.callManager.zoom.toFloat())
                showZoomSliderView()
            }
        })
    }

    private fun observeViewModel() {
        // Observers tied to the view's lifecycle are removed when the view is destroyed, so a
        // recreated view does not add a second set.
        val owner = viewLifecycleOwner
        viewModel.meetingStartedLiveData.observe(owner, MeetingStartedObserver(this))
        viewModel.socketConnectionFailedLiveData.observe(owner, SocketConnectionFailedObserver(this))
        viewModel.meetRoomBusy.observe(owner, CastFragmentMeetRoomBusyObserver(this))
        viewModel.deviceConnectionState.observe(owner, CastFragmentDeviceConnectionStateObserver(this))
        // Wrapped events act only when contentIfNotHandled returns non-null; autoZoomEnabled below
        // is a plain value, applied on each delivery.
        viewModel.trackingTypeLiveData.observe(owner, Observer { event ->
            event.contentIfNotHandled?.let { onTrackingChanged(it) }
        })
        viewModel.positionTypeLiveData.observe(owner, Observer { event ->
            event.contentIfNotHandled?.let {
                // Any position other than LEFT or RIGHT shows the middle icon.
                PivoProSdk.getInstance().updatePosition(it)
                binding.positionCntrlView.setImageDrawable(
                    when (it) {
                        PositionType.LEFT -> binding.trPositionLeftView.drawable
                        PositionType.RIGHT -> binding.trRightPositionView.drawable
                        else -> binding.trMiddlePositionView.drawable
                    }
                )
            }
        })
        viewModel.trackingSensitivityLiveData.observe(owner, Observer { event ->
            event.contentIfNotHandled?.let { PivoProSdk.getInstance().updateSensitivity(it) }
        })
        viewModel.predictiveFollowEnabledLiveData.observe(owner, Observer { event ->
            event.contentIfNotHandled?.let { PivoProSdk.getInstance().enablePredictiveFollow(it) }
        })
        viewModel.autoZoomEnabledLiveData.observe(owner, Observer { autoZoomEnabled = it })
        viewModel.exposureTrackingEnabledLiveData.observe(owner, Observer { event ->
            event.contentIfNotHandled?.let { trackingExposureEnabled = it }
        })
        viewModel.progressLiveData.observe(owner, Observer { event ->
            event.contentIfNotHandled?.let {
                if (it) binding.progressView.show() else binding.progressView.hideView()
            }
        })
        viewModel.leaveTheMeetingLiveData.observe(owner, Observer { event ->
            event.contentIfNotHandled?.let {
                // onResume allowed any orientation, so portrait is locked again before the screen
                // is left.
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                findNavController().navigateUp()
            }
        })
        viewModel.localAudioChanged.observe(owner, Observer {
            binding.localAudio.setImageResource(
                if (it == MediaState.ENABLED) R.drawable.ic_mic_on else R.drawable.ic_mic_off
            )
        })
        viewModel.localVideoChanged.observe(owner, Observer {
            binding.localVideo.setImageResource(
                if (it == MediaState.ENABLED) R.drawable.ic_video_on else R.drawable.ic_video_off
            )
        })
        // The waiting notice shows until the receiver's connection is up.
        viewModel.connectionOnLiveData.observe(owner, Observer { event ->
            event.contentIfNotHandled?.let {
                if (it) binding.roomEmptyLayout.hideView() else binding.roomEmptyLayout.show()
            }
        })
        viewModel.webRTCConnectionFailedLiveData.observe(owner, Observer { event ->
            event.contentIfNotHandled?.let {
                // The alert is shown with an empty title.
                DialogUtility.showAlertDialog(
                    requireContext(),
                    "",
                    getString(R.string.call_connection_failed_description),
                    getString(R.string.btn_ok),
                    NoOpDialogClickListener
                )
            }
        })
        viewModel.castDurationLiveData.observe(owner, Observer { event ->
            event.contentIfNotHandled?.let {
                // The duration goes to analytics as a string property named Seconds.
                MixpanelUtil.getInstance().trackWithProperty("Cast Duration", "Seconds", it.toString())
            }
        })
        viewModel.zoomLevelUpdated.observe(owner, Observer { event ->
            event.contentIfNotHandled?.let { showZoomSliderView() }
        })
    }

    /**
     * A new type restarts tracking on the next frame; NONE also stops the SDK's tracker.
     */
    private fun onTrackingChanged(newTracking: Tracking) {
        // Clears the old region, box and face, so nothing from the previous type carries into the
        // new tracker.
        tracking = newTracking
        trackingStarted = false
        region = null
        detectionBox = null
        trackingFace = null
        trackingView?.setTrackingMethod(newTracking)
        trackingView?.clear()
        if (newTracking == Tracking.NONE) {
            // Posted, so it runs on the handler's looper after this method returns, unless
            // onDestroyView removes it first.
            handler.post(SetTrackingToNone)
        }
        updateUI()
    }

    private fun selectTracking(newTracking: Tracking) {
        viewModel.changeTrackingType(newTracking)
        collapseTrackingSelector()
    }

    private fun selectPosition(positionType: PositionType) {
        viewModel.changePositionType(positionType)
        collapsePositionSelector()
    }

    private fun trackerViews() = listOf<View>(
        binding.trOffView, binding.trObjectView, binding.trHorseView, binding.trBodyView, binding.trFaceView
    )

    private fun positionViews() = listOf<View>(
        binding.trPositionLeftView, binding.trMiddlePositionView, binding.trRightPositionView
    )

    private fun toggleTrackingSelector() {
        if (isTrackingSelectorOpen) collapseTrackingSelector()
        else {
            AnimationUtil.slideShow(trackerViews())
            isTrackingSelectorOpen = true
        }
    }

    private fun collapseTrackingSelector() {
        if (!isTrackingSelectorOpen) return
        // slideHide takes the activity and the views as varargs, hence the spread of the list.
        AnimationUtil.slideHide(requireActivity(), *trackerViews().toTypedArray())
        isTrackingSelectorOpen = false
    }

    private fun togglePositionSelector() {
        if (isPositionSelectorOpen) collapsePositionSelector()
        else {
            AnimationUtil.slideShow(positionViews())
            isPositionSelectorOpen = true
        }
    }

    private fun collapsePositionSelector() {
        if (!isPositionSelectorOpen) return
        AnimationUtil.slideHide(requireActivity(), *positionViews().toTypedArray())
        isPositionSelectorOpen = false
    }

    /**
     * Grows the box by 18 px on every side, e.g. (100, 50, 200, 150) becomes (82, 32, 218, 168).
     */
    fun getFullBox(box: Rect): RectF =
        RectF().apply {
            // The box is not clamped, so one at the frame edge, for example with left 10, gets
            // left -8.
            left = (box.left - 18).toFloat()
            top = (box.top - 18).toFloat()
            right = (box.right + 18).toFloat()
            bottom = (box.bottom + 18).toFloat()
        }

    /**
     * Runs when the camera reports its preview size: the overlay and the frame metadata take the
     * size of the view the preview is drawn in.
     */
    fun onCameraOpened(isPortrait: Boolean) {
        // May be called off the main thread, so the work moves to the UI thread; with no activity
        // or no view it does nothing.
        activity?.runOnUiThread {
            if (view == null) return@runOnUiThread
            layoutWidth = binding.largeViewRender.width
            layoutHeight = binding.largeViewRender.height
            // For example, a 640 by 480 preview is passed as 640, 480 in portrait and as 480, 640
            // in landscape.
            if (isPortrait) trackingView?.setCameraInfo(previewWidth, previewHeight, frontCamera)
            else trackingView?.setCameraInfo(previewHeight, previewWidth, frontCamera)
        }
    }

    /**
     * After a camera switch the tracker starts again on the new camera's frames.
     */
    fun restart() {
        // region is kept, so object tracking restarts on the same area.
        trackingStarted = false
        detectionBox = null
        trackingFace = null
        trackingView?.clear()
    }

    fun updateUI() {
        // Can be called from any thread; without an activity or a view it does nothing.
        activity?.runOnUiThread {
            if (view == null) return@runOnUiThread
            binding.trackingCntrlView.setImageDrawable(
                when (tracking) {
                    Tracking.OBJECT -> binding.trObjectView.drawable
                    Tracking.BODY -> binding.trBodyView.drawable
                    Tracking.HORSE -> binding.trHorseView.drawable
                    Tracking.FACE -> binding.trFaceView.drawable
                    else -> binding.trOffView.drawable
                }
            )
            // The same swap as in onCameraOpened, but driven by the stored isInPortraitMode.
            binding.largeTrackingOverlay.setCameraInfo(
                if (isInPortraitMode) previewWidth else previewHeight,
                if (isInPortraitMode) previewHeight else previewWidth,
                frontCamera
            )
        }
    }

    /**
     * Zooms out a step per frame once no target has been seen for two seconds; finding the target
     * resets the timer.
     */
    fun autoZoomOut() {
        // elapsedRealtime is monotonic, so changing the wall clock does not upset the count.
        val now = SystemClock.elapsedRealtime()
        // For example, calls at 1000, 1500 and 2600 ms give 0, then 500, then 1600 ms without a
        // target; a call at 3100 reaches 2100 and zooms out.
        if (mLastTime != 0L) timeWithoutTarget += now - mLastTime
        mLastTime = now
        // The test is strictly greater, so exactly 2000 ms does not zoom yet; once past it, each
        // call zooms out again until the timer is reset.
        if (timeWithoutTarget > 2000L) {
            autoZoom.zoomOut()
        }
    }

    /**
     * Moves the slider to the current zoom and shows it for 3 s after the latest change.
     */
    fun showZoomSliderView() {
        val zoom = viewModel.callManager.zoom
        // The inverse of the slider mapping: zoom 4 gives 1, and zoom 1 gives 0.
        binding.zoomSliderView.setProgress((zoom - 1) / 3)
        pinchDetector.setCurrentZoom(zoom.toFloat())
        binding.zoomSliderView.show()
        binding.zoomSliderView.handler?.removeCallbacksAndMessages(null)
        binding.zoomSliderView.postDelayed({ binding.zoomSliderView.hideView() }, 3000L)
    }

    override fun onPinchBegin() {
    }

    override fun onPinch(scale: Double) {
        // The pinch scale is used as the absolute zoom; showZoomSliderView keeps the detector's
        // current zoom in step.
        viewModel.callManager.zoom = scale
        showZoomSliderView()
    }

    override fun onPinchEnd() {
    }

    fun toggleSnackbar() {
        val layout = binding.topSnackbarLayout
        // Hiding slides from 0 up to minus the height, and showing slides from there back to 0,
        // each over 300 ms.
        val offset = -layout.height.toFloat()
        val animation = if (isSnackbarShowing) TranslateAnimation(0f, 0f, 0f, offset)
        else TranslateAnimation(0f, 0f, offset, 0f)
        animation.duration = 300
        animation.setAnimationListener(SnackbarAnimationListener())
        // The flag flips before the view is shown or hidden, so it names the state being animated
        // to.
        isSnackbarShowing = !isSnackbarShowing
        if (isSnackbarShowing) layout.show() else layout.hideView()
        layout.startAnimation(animation)
    }

    fun showDeviceDisconnectedSnackbar(onReconnectClick: View.OnClickListener) {
        stopSearchingIcon()
        binding.snackbarFirstText.text = getString(R.string.snackbar_disconnected_text)
        binding.snackbarSecondText.text = getString(R.string.snackbar_reconnect_button)
        binding.snackbarSecondText.setOnClickListener(onReconnectClick)
        binding.snackbarSecondText.show()
    }

    fun showAnimatedSnackbar() {
        binding.snackbarFirstText.text = getString(R.string.snackbar_searching_text)
        binding.snackbarSecondText.hideView()
        binding.searchingIcon.show()
        // One full turn every 3 s until the search ends.
        val animation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 3000
        animation.repeatCount = Animation.INFINITE
        binding.searchingIcon.startAnimation(animation)
    }

    /**
     * The second text keeps the reconnect listener, so "try again" scans again.
     */
    fun showFailedSnackbar() {
        stopSearchingIcon()
        binding.snackbarFirstText.text = getString(R.string.snackbar_not_found_text)
        binding.snackbarSecondText.text = getString(R.string.snackbar_try_again_button)
        binding.snackbarSecondText.show()
    }

    fun showReconnectedSnackbar() {
        stopSearchingIcon()
        binding.snackbarFirstText.text = getString(R.string.snackbar_reconnected_text)
        binding.snackbarSecondText.hideView()
    }

    private fun stopSearchingIcon() {
        binding.searchingIcon.clearAnimation()
        binding.searchingIcon.hideView()
    }

    fun showDialog(title: String, message: String, onOkClick: () -> Unit) {
        DialogUtility.showAlertDialog(
            requireContext(),
            title,
            message,
            getString(R.string.btn_ok),
            DialogInterface.OnClickListener { _, _ -> onOkClick() }
        )
    }

    private fun updateBatteryLevel(level: Int) {
        // For example, 25 shows low and 26 shows half; a level outside 0 to 100 leaves the icon as
        // it was.
        when (level) {
            in 0..25 -> binding.batteryLevelView.setImageResource(R.drawable.ic_pivo_battery_low)
            in 26..50 -> binding.batteryLevelView.setImageResource(R.drawable.ic_pivo_battery_half)
            in 51..75 -> binding.batteryLevelView.setImageResource(R.drawable.ic_pivo_battery_75)
            in 76..100 -> binding.batteryLevelView.setImageResource(R.drawable.ic_pivo_battery_full)
        }
    }

    override fun onStart() {
        // Subscriptions last from here until onStop, where a single unregister drops all of them.
        super.onStart()
        // Event bus subjects: 0 connected, 1 connection failure, 2 scanning, 5 battery
        PivoEventBus.subscribe(0, this, Consumer<Any> { event ->
            if (event is PivoEvent.ConnectionComplete && viewModel.isReconnecting()) {
                viewModel.onDeviceReconnected()
            }
        })
        PivoEventBus.subscribe(1, this, Consumer<Any> { event ->
            if (event is PivoEvent.ConnectionFailure) viewModel.onDisconnected()
        })
        PivoEventBus.subscribe(2, this, Consumer<Any> { event ->
            if (event is PivoEvent.Scanning) viewModel.checkDevice(event.device)
        })
        // The level is drawn on the UI thread and is dropped when the fragment has no activity.
        PivoEventBus.subscribe(5, this, Consumer<Any> { event ->
            if (event is PivoEvent.BatteryChanged) activity?.runOnUiThread { updateBatteryLevel(event.level) }
        })
    }

    override fun onResume() {
        super.onResume()
        // Any orientation is allowed while this screen is shown; the leave observer locks portrait
        // again.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        viewModel.onFragmentResumed()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onFragmentPaused()
    }

    override fun onStop() {
        super.onStop()
        PivoEventBus.unregister(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isInPortraitMode = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
        rotationAngle = if (isInPortraitMode) 0 else 90
        // Reuses onCameraOpened to resize the overlay for the new orientation, swapping width and
        // height as needed.
        onCameraOpened(isInPortraitMode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending messages are removed first, so a posted tracking reset cannot run after the view
        // is torn down.
        handler.removeCallbacksAndMessages(null)
        // The proxy stops forwarding frames before the renderer is released, so no frame arrives
        // at a released view.
        localRenderer.setTarget(null)
        binding.largeViewRender.release()
        trackingView = null
    }
}
