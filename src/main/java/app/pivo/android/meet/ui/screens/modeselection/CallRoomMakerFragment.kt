/*
 * Sets up a new meeting room before the call starts. It shows a front-camera preview, lets the
 * user toggle audio, video and the guest-control switch, and shares the room link. The toggles
 * write into the RoomSettings object held by viewModel.db. The view model delivers the room and
 * meeting events through LiveData observers, and the parent fragment is told through Callback once
 * the meeting starts or the device disconnects. The camera is set up in three steps: initCamera
 * waits for layout, setUpCamera obtains the provider, and bindCameraUseCases attaches the preview.
 * onResume binds the camera again, while onPause and onDestroyView unbind it and show the curtains
 * overlay.
 */
package app.pivo.android.meet.ui.screens.modeselection

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import app.pivo.android.meet.R
import app.pivo.android.meet.data.source.remote.retrofit.models.CreateTempRoomResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.MessageData
import app.pivo.android.meet.di.util.DaggerFragment
import app.pivo.android.meet.ui.dialogs.DialogUtility
import app.pivo.android.meet.ui.screens.modeselection.model.RoomSettings
import app.pivo.android.meet.ui.viewmodel.NewRoomViewModel
import app.pivo.android.meet.util.Event
import app.pivo.android.meet.util.extensions.hideView
import app.pivo.android.meet.util.extensions.show
import app.pivo.android.meet.util.mixpanel.MixpanelUtil

import kotlinx.android.synthetic.main.fragment_new_room.*

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import timber.log.Timber

import javax.inject.Inject

class CallRoomMakerFragment : DaggerFragment(R.layout.fragment_new_room) {
    /**
     * Blueprint for parent callback.
     */
    interface Callback {
        /**
         * Receives the room only once per meeting-started event, after the camera has already been
         * unbound and the curtain shown.
         */
        fun onStartTwilio(room: CreateTempRoomResponse)
        /**
         * Called on every emission of viewModel.deviceDisconnected, without consuming the event's
         * content.
         */
        fun onDeviceDisconnected()
    }

    /**
     * Set in onCreate from parentFragment, so this fragment must be nested in a fragment
     * implementing Callback, or onCreate throws ClassCastException.
     */
    private lateinit var parentCallback: Callback

    /**
     * Null until setUpCamera's future completes, and reset to null in onDestroyView so that a
     * later onResume goes through initCamera again.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null

    @Inject
    lateinit var viewModel: NewRoomViewModel

    /**
     * Stays -1 until initCamera's posted block reads the preview's display.
     */
    private var displayId = -1

    /**
     * The same object as viewModel.db.roomSettings, so switches and toggles change it in place,
     * and saveRoomSettings hands it to the view model.
     */
    private lateinit var settings: RoomSettings
    /**
     * Assigned only by roomInfoObserver; the start button checks isInitialized before reading it.
     */
    private lateinit var roomInfo: CreateTempRoomResponse

    companion object {
        /**
         * Reference ratios compared by aspectRatio, expressed as long side over short side.
         */
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        parentCallback = (parentFragment as? Callback)
                ?: throw ClassCastException("Calling fragment must implement Callback interface")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned before initViews and the listeners below, which all read settings.
        settings = viewModel.db.roomSettings

        initViews()

        Timber.e("[onCreateView] ViewCreated New Room")
        // A room is requested only when the cached room info has no name, so returning to this
        // screen reuses the room already created.
        if (viewModel.db.roomInfo.roomName == null) viewModel.createNewRoom()

        // initViews set isChecked before this listener was attached, so restoring the stored value
        // does not run it.
        switch_lock_guest.setOnCheckedChangeListener { _, isChecked ->
            settings.guestControlWithoutPerm = isChecked
            guest_settings_description.text = if (isChecked)
                Html.fromHtml(getString(R.string.room_maker_guest_control_enabled_description), Html.FROM_HTML_MODE_LEGACY)
            else
                Html.fromHtml(getString(R.string.room_maker_guest_control_disabled_description), Html.FROM_HTML_MODE_LEGACY)
        }

        switch_lock_room.setOnCheckedChangeListener { _, isChecked ->
            settings.roomEnterWithPerm = isChecked
            room_settings_description.text = if (isChecked)
                Html.fromHtml(getString(R.string.room_maker_room_knocking_enabled_description), Html.FROM_HTML_MODE_LEGACY)
            else
                Html.fromHtml(getString(R.string.room_maker_room_knocking_disabled_description), Html.FROM_HTML_MODE_LEGACY)
        }

        // The knocking switch and its texts are hidden but were still initialised from settings,
        // so roomEnterWithPerm keeps its stored value and is still reported when the meeting
        // starts.
        switch_lock_room.hideView()
        room_settings_text.hideView()
        room_settings_description.hideView()

        toggle_video_icon.setOnClickListener { toggleVideo() }

        toggle_audio_icon.setOnClickListener { toggleAudio() }

        // mediaDescription is a nullable string resource id; null shows an empty label.
        media_state_info.text = settings.mediaDescription?.let { getString(it) } ?: ""

        share_btn.setOnClickListener {
            MixpanelUtil.getInstance().track("Press Share")
            shareUrl()
        }

        //make camera clip to outline
        camera_container.clipToOutline = true

        btn_start_now.setOnClickListener {
            new_room_progress_view.show()
            // Disabled so repeated taps cannot start the meeting twice. Without a room yet,
            // roomInfoObserver starts the meeting once it delivers one.
            btn_start_now.isClickable = false
            btn_start_now.isEnabled = false

            // When no room has arrived yet, the disabled button is the only trace of the tap, and
            // roomInfoObserver reads it.
            if (::roomInfo.isInitialized) {
                viewModel.startMeet(roomInfo)
                saveRoomSettings()
            }
        }

        // Observers are bound to viewLifecycleOwner, so they detach when the view is destroyed and
        // are registered again for a new view.
        viewModel.run {
            roomInfoLiveData.observe(viewLifecycleOwner, roomInfoObserver)
            meetStartedLiveData.observe(viewLifecycleOwner, meetStartedObserver)
            progressLiveData.observe(viewLifecycleOwner, progressObserver)
            deviceDisconnected.observe(viewLifecycleOwner, deviceDisconnectedObserver)
            messageLiveData.observe(viewLifecycleOwner, errorMessageObserver)
        }
    }

    private val deviceDisconnectedObserver = Observer<Event<Unit>> {
        parentCallback.onDeviceDisconnected()
    }

    private val roomInfoObserver = Observer<CreateTempRoomResponse> {
        // The link is shown only when hasRequiredData() is true; otherwise the label is empty and
        // shareUrl does nothing.
        room_url.text = if (it.hasRequiredData()) it.shareableLink else ""
        roomInfo = it
        // A disabled button means Start was already pressed while the room was missing, so the
        // meeting is started as soon as the room arrives.
        if (!btn_start_now.isEnabled) {
            viewModel.startMeet(roomInfo)
            saveRoomSettings()
        }
    }

    private val meetStartedObserver = Observer<Event<CreateTempRoomResponse>> {
        // The camera is released and covered before the event is checked, so even an
        // already-handled event leaves the preview hidden.
        cameraProvider?.unbindAll()
        curtains.show()
        it.contentIfNotHandled?.let{ roomInfo ->
            Timber.e("Starting the meeting")
            // For example, with audio muted, video on, knocking off and guest control on, the
            // properties are Microphone Off, Camera On, Knocking Off and Guest control On.
            val properties = HashMap<String, String>()
            properties["Microphone state"] = if (settings.audioMuted) "Off" else "On"
            properties["Camera state"] = if (settings.videoMuted) "Off" else "On"
            properties["Knocking"] = if (settings.roomEnterWithPerm) "On" else "Off"
            properties["Guest control"] = if (settings.guestControlWithoutPerm) "On" else "Off"
            MixpanelUtil.getInstance().track("Press Start Meet", properties)
            parentCallback.onStartTwilio(roomInfo)
        }
    }

    private val progressObserver = Observer<Event<Boolean>> {
        // The event is consumed once, so a replay after the view is recreated does not show the
        // spinner again.
        it.contentIfNotHandled?.let { show ->
            if (show) new_room_progress_view.show() else new_room_progress_view.hideView()
        }
    }

    /**
     * Resource messages show the text they carry; any other message shows the generic
     * unknown-error description through onFailure.
     */
    private val errorMessageObserver = Observer<Event<MessageData>> { event ->
        event.contentIfNotHandled?.let { data ->
            if (data is MessageData.Resource) {
                data.onResource {
                    DialogUtility.showGeneralInfoDialog(
                            context = this.requireContext(),
                            titleTextRes = R.string.general_unknown_error_title,
                            messageText = it,
                            btnTextResId = R.string.btn_ok
                    )
                }
            } else {
                data.onFailure {
                    DialogUtility.showGeneralInfoDialog(
                            context = this.requireContext(),
                            titleTextRes = R.string.general_unknown_error_title,
                            messageText = R.string.general_unknown_error_description,
                            btnTextResId = R.string.btn_ok
                    )
                }
            }
        }
    }

    /**
     * Only copies the stored settings into icons, switches and descriptions; it runs before any
     * listener is attached.
     */
    fun initViews(){
        toggle_video_icon.setImageResource(
            if (settings.videoMuted) R.drawable.ic_video_off else R.drawable.ic_video_on
        )
        toggle_audio_icon.setImageResource(
            if (settings.audioMuted)  R.drawable.ic_mic_off else R.drawable.ic_mic_on
        )
        switch_lock_guest.isChecked = settings.guestControlWithoutPerm
        guest_settings_description.text = if (settings.guestControlWithoutPerm)
            Html.fromHtml(getString(R.string.room_maker_guest_control_enabled_description), Html.FROM_HTML_MODE_LEGACY)
        else
            Html.fromHtml(getString(R.string.room_maker_guest_control_disabled_description), Html.FROM_HTML_MODE_LEGACY)


        switch_lock_room.isChecked = settings.roomEnterWithPerm
        room_settings_description.text = if (settings.roomEnterWithPerm)
            Html.fromHtml(getString(R.string.room_maker_room_knocking_enabled_description), Html.FROM_HTML_MODE_LEGACY)
        else
            Html.fromHtml(getString(R.string.room_maker_room_knocking_disabled_description), Html.FROM_HTML_MODE_LEGACY)
    }

    @Suppress("DEPRECATION")
    private fun shareUrl() {
        // Reads the displayed label, so sharing does nothing while the room lacks the required
        // data.
        val shareText = room_url.text.toString()
        // toString never returns null, so the blank check is what filters out an empty link.
        if (!shareText.isNullOrBlank()) {
            val intent = Intent()
            shareText.also {
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TEXT, it)
                intent.type = "text/plain"
            }
            startActivity(Intent.createChooser(intent, "Send to"))
        }
    }

    private fun toggleAudio(){
        Timber.e("Toggling audio")
        // Flips the flag, then refreshes the combined media description and the icon; the audio
        // toggle does not touch the camera.
        settings.audioMuted = !settings.audioMuted
        media_state_info.text = settings.mediaDescription?.let { getString(it) } ?: ""
        toggle_audio_icon.setImageResource(
            if (settings.audioMuted)  R.drawable.ic_mic_off else R.drawable.ic_mic_on
        )
    }

    private fun toggleVideo(){
        Timber.e("Toggling video")
        settings.videoMuted = !settings.videoMuted
        media_state_info.text = settings.mediaDescription?.let { getString(it) } ?: ""
        toggle_video_icon.setImageResource(
            if (settings.videoMuted) R.drawable.ic_video_off else R.drawable.ic_video_on
        )
        // Muting covers and unbinds the preview; unmuting binds again, going through initCamera
        // first if no provider has been obtained yet.
        if (settings.videoMuted){
            curtains.show()
            cameraProvider?.unbindAll()
        }else{
            if (cameraProvider == null){
                initCamera()
            }else{
                bindCameraUseCases()
            }
            // The curtain is lifted 500 ms later, giving the camera time to start; the view?
            // lookups skip this if the view is gone by then.
            view?.findViewById<ImageView>(R.id.curtains)?.postDelayed({
                view?.findViewById<ImageView>(R.id.curtains)?.hideView()
            }, 500)
        }
    }

    /**
     * Runs both when the meeting starts and on every pause.
     */
    private fun saveRoomSettings() {
        Timber.e("Saving settings ${settings.toString()}")
        viewModel.saveRoomSettings(settings)
    }

    override fun onResume() {
        super.onResume()
        Timber.e("Resuming New Room cameraProvider = $cameraProvider isVideoMuted = ${settings.videoMuted}")
        // With video muted the camera stays unbound and the curtain stays.
        if (!settings.videoMuted){
            if (cameraProvider!=null) {
                bindCameraUseCases()
            }
            else initCamera()
            view?.findViewById<ImageView>(R.id.curtains)?.postDelayed({
                Timber.e("Hiding curtains")
                view?.findViewById<ImageView>(R.id.curtains)?.hideView()
            }, 300)
        }
        // The progress view is hidden on every resume, whatever state it was in before.
        new_room_progress_view.hideView()
    }

    override fun onPause() {
        super.onPause()
        Timber.e("Pausing New Room")
        // The order here unbinds the camera, persists the settings and covers the preview, so the
        // next resume starts from a covered preview.
        cameraProvider?.unbindAll()
        saveRoomSettings()
        curtains.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.e("Destroying New Room")
        cameraProvider?.unbindAll()
        // Clearing the provider forces the next onResume to wait, through initCamera, for the new
        // preview view's layout.
        cameraProvider = null
    }

    /**
     * Waits for the preview to be laid out, records its display and sets up the camera.
     */
    private fun initCamera() {
        room_camera_preview.post {
            // The view may be gone by then (a call that ends replaces the screen at once).
            if (view?.display == null) return@post
            displayId = room_camera_preview.display.displayId
            setUpCamera()
        }
    }

    /**
     * Initialize CameraX, and prepare to bind the camera use cases
     */
    private fun setUpCamera() {
        // getInstance returns a future; its listener runs on the main executor, so the view can be
        // touched inside it.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({
            // The view may have been destroyed while the future was pending, so the same display
            // guard as in initCamera is applied again.
            if (view?.display == null) return@addListener
            cameraProvider = cameraProviderFuture.get()
            bindCameraUseCases()
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    /**
     * Binds the current camera use cases
     */
    private fun bindCameraUseCases() {
        // Get screen metrics used to setup camera for full screen resolution
        val metrics = DisplayMetrics().also { room_camera_preview.display.getRealMetrics(it) }

        // The real metrics include system bars, so the ratio reflects the whole screen.
        val screenAspectRatio = aspectRatio(metrics.widthPixels, metrics.heightPixels)

        // Get a ProcessCameraProvider, or throw an IllegalStateException if camera initialization
        // failed
        val cameraProvider = this.cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        // The Configuration of camera preview
        val cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build()
        // A new Preview is built on each call; unbindAll below detaches the previous one before
        // the new one is bound.
        preview = Preview.Builder()
                .setTargetAspectRatio(screenAspectRatio)
                .build()

        cameraProvider.unbindAll()

        try {
            // Binding failures are printed and swallowed, which leaves no preview attached.
            cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector, preview)
            // Attach the viewfinder's surface provider to preview use case
            preview?.setSurfaceProvider(room_camera_preview.surfaceProvider)
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    /**
     * Both helpers return false while no provider has been obtained yet.
     */
    private fun hasFrontCamera(): Boolean = cameraProvider?.hasCamera(CameraSelector
            .DEFAULT_FRONT_CAMERA) ?: false

    private fun hasBackCamera(): Boolean = cameraProvider?.hasCamera(CameraSelector
            .DEFAULT_BACK_CAMERA) ?: false

    /**
     *  Picks the preview aspect ratio, 4:3 or 16:9, closest to the given dimensions.
     *
     *  @return suitable aspect ratio
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        // For example, 1080x2340 gives 2.167, which is 0.833 from 4:3 and 0.389 from 16:9, so 16:9
        // is chosen; 1536x2048 gives 1.333, so 4:3 is chosen.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        // Ties go to 4:3, and any ratio up to about 1.556, the midpoint between 4:3 and 16:9,
        // picks 4:3.
        if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    override fun onConnected(connected: Boolean) {
    }
}
