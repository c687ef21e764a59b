/*
 * Shows a back-camera preview, reads QR codes from its frames with ML Kit, parses the first code
 * as JSON into QRCodeData and asks the view model to start presenting it. onResume launches a
 * coroutine that gets the CameraX provider, rebinds a preview and an analysis use case to the view
 * lifecycle, and then lifts a curtain image. onPause cancels that job, stops the orientation
 * listener and drops the curtain again. The qrCodeScanned flag gates the analyzer, so once a code
 * is being handled, frames are dropped until a dialog, a return from settings or a new view clears
 * it. Results from the view model come back through LiveData observers that toggle progress, show
 * dialogs or call the parent's Callback.
 */
package app.pivo.android.meet.ui.screens.modeselection

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import app.pivo.android.meet.MainNavDirections
import app.pivo.android.meet.R
import app.pivo.android.meet.data.source.remote.retrofit.models.MessageData
import app.pivo.android.meet.ui.dialogs.DialogUtility
import app.pivo.android.meet.ui.viewmodel.ScanQRCodeViewModel
import app.pivo.android.meet.util.Event
import app.pivo.android.meet.util.Util
import app.pivo.android.meet.util.extensions.getNavigationResult
import app.pivo.android.meet.util.extensions.hideView
import app.pivo.android.meet.util.extensions.removeNavigationResultKey
import app.pivo.android.meet.util.extensions.show
import app.pivo.android.meet.util.mixpanel.MixpanelUtil

import com.dalsanor.webrtclib.bean.QRCodeData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

import dagger.android.support.DaggerFragment

import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.Executors

import javax.inject.Inject

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Must be hosted by a parent fragment that implements Callback, because onCreate casts
 * parentFragment to it.
 */
class ScanQRCodeFragment : DaggerFragment(R.layout.fragment_scan_qr_code) {

    /**
     * Holds the most recent camera-setup coroutine. Each initCameraAndBindUseCases call overwrites
     * it, so onPause, buildPreview and bindUseCases act only on the newest job.
     */
    lateinit var cameraInitJob: Job
    @Inject
    lateinit var viewModel: ScanQRCodeViewModel

    private var isNetworkAvailable: Boolean = false

    private lateinit var parentCallback: Callback
    private var orientationEventListener: OrientationEventListener? = null
    private var imageAnalyser: ImageAnalysis? = null
    // One analysis thread for every rebind of the camera.
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    /**
     * Request code that onActivityResult matches to recognise the return from the system settings
     * screen.
     */
    val SETTINGS_REQ_CODE = 1001

    /**
     * Set while a scanned code is being handled; analyze closes incoming frames unread as long as
     * it is true.
     */
    var qrCodeScanned = false

    /**
     * Receives the "cast" navigation result from onboarding. On true it binds the camera, removes
     * the result so it is not delivered again, and records that onboarding is done so onResume
     * stops navigating there.
     */
    private val castOnBoardingFinishedObserver: Observer<Boolean> =
        Observer {
            if (it) {
                initCameraAndBindUseCases()
                removeNavigationResultKey("cast")
                viewModel.db.castOnBoardingDone(true)
            }
        }

    /**
     * Shows or hides the spinner for each event whose content comes back non-null.
     */
    private val progressObserver = object : Observer<Event<Boolean>> {
        override fun onChanged(event: Event<Boolean>) {
            event.contentIfNotHandled?.let { isProgress ->
                if (isProgress) {
                    requireView().findViewById<ProgressBar>(R.id.progress_view).show()
                } else {
                    requireView().findViewById<ProgressBar>(R.id.progress_view).hideView()
                }
            }
        }
    }

    /**
     * Hides the spinner and shows the invalid-QR dialog. Its OK button clears qrCodeScanned so the
     * analyzer accepts frames again.
     */
    private val qrFailedObserver = object : Observer<Event<Unit>> {
        override fun onChanged(event: Event<Unit>) {
            event.contentIfNotHandled?.let {
                requireView().findViewById<ProgressBar>(R.id.progress_view).hideView()
                DialogUtility.showGeneralInfoDialog(
                    requireContext(),
                    R.string.qr_scan_popup_invalid_qr_description,
                    btnTextResId = R.string.btn_ok, onOkButtonTapped = {
                        qrCodeScanned = false
                    }
                )
            }
        }
    }

    /**
     * Both branches show the generic error dialog. A Resource message passes the value it yields
     * as the text, while other kinds use the generic error description.
     */
    private val errorMessageObserver = object : Observer<Event<MessageData>> {
        override fun onChanged(event: Event<MessageData>) {
            event.contentIfNotHandled?.let { messageData ->
                when (messageData) {
                    is MessageData.Resource -> {
                        messageData.onResource {
                            DialogUtility.showGeneralInfoDialog(
                                requireContext(),
                                R.string.general_unknown_error_title,
                                messageText = it,
                                btnTextResId = R.string.btn_ok
                            )
                        }
                    }
                    else -> {
                        messageData.onResource {
                            DialogUtility.showGeneralInfoDialog(
                                requireContext(),
                                R.string.general_unknown_error_title,
                                messageText = R.string.general_unknown_error_description,
                                btnTextResId = R.string.btn_ok
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Records an analytics event and hands the room name to the parent, which begins casting.
     */
    private val startCastingObserver =
        Observer<Event<String>> { event ->
            event.contentIfNotHandled?.let { roomName ->
                MixpanelUtil.instance.track("Start Cast")
                parentCallback.onStartCasting(roomName)
            }
        }

    private val deviceDisconnectedObserver = object : Observer<Event<Unit>> {
        override fun onChanged(event: Event<Unit>) {
            event.contentIfNotHandled?.let {
                parentCallback.onDeviceDisconnected()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Rewraps a failed cast so the message names the contract the parent must meet.
        try {
            parentCallback = parentFragment as Callback
        } catch (e: ClassCastException) {
            throw ClassCastException("Calling fragment must implement Callback interface")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reset for each new view, so a flag left set by an earlier view doesn't block scanning.
        qrCodeScanned = false

        viewModel.scanQRCodeFailedLiveData.observe(viewLifecycleOwner, qrFailedObserver)
        viewModel.progressLiveData.observe(viewLifecycleOwner, progressObserver)
        viewModel.startCasting.observe(viewLifecycleOwner, startCastingObserver)
        viewModel.deviceDisconnectedLiveData.observe(
            viewLifecycleOwner,
            deviceDisconnectedObserver
        )
        viewModel.messageLiveData.observe(viewLifecycleOwner, errorMessageObserver)

        // getNavigationResult may return null, and in that case no observer is attached.
        getNavigationResult<Boolean>("cast")?.observe(
            viewLifecycleOwner,
            castOnBoardingFinishedObserver
        )
    }

    override fun onResume() {
        super.onResume()
        Timber.e("onResume() QR screen1")

        // Until onboarding is recorded as done, open it on the "cast" screen. The camera is still
        // bound below, and the cast observer binds again once onboarding returns true.
        if (!viewModel.db.castOnBoardingDone()) {
            findNavController().navigate(
                MainNavDirections.openOnBoarding().setOnBoardScreenToShow("cast")
            )
        }
        setOrientationListener(enable = true)
        Timber.e("onResume() QR screen2")
        initCameraAndBindUseCases()

    }

    override fun onPause() {
        Timber.e("Pausing QR Fragment")
        // cameraInitJob is lateinit, so without this check a pause before the first launch would
        // throw.
        if (this::cameraInitJob.isInitialized) {
            cameraInitJob.cancel()
        }
        setOrientationListener(enable = false)
        // The curtain stays over the preview until the next setup coroutine hides it.
        requireView().findViewById<ImageView>(R.id.curtains).show()
        super.onPause()
    }

    private fun initCameraAndBindUseCases() {
        Timber.e("onResume() QR screen3")

        // Runs on the main dispatcher because CameraX binding and view lookups need the UI thread.
        cameraInitJob = lifecycleScope.launch(Dispatchers.Main) {
            Timber.e("binding use cases")
            // A cancellation thrown while waiting for the provider, or by ensureActive in
            // bindUseCases, is caught here. The delay below then throws again because the job is
            // cancelled, so the curtain stays up.
            try {
                val cameraProvider = getCameraProvider(requireContext())
                bindUseCases(cameraProvider)
            } catch (e: CancellationException) {
                Timber.e("Coroutine was cancelled")
            }
            // Waits 700 ms after binding before lifting the curtain. ensureActive skips the reveal
            // if the fragment paused during that wait.
            delay(700)
            ensureActive()
            requireView().findViewById<ImageView>(R.id.curtains)?.hideView()
        }
    }

    private fun buildPreview(): Preview {
        val preview = Preview.Builder().build()

        // If the view is gone, the preview is returned without a surface and the job is cancelled,
        // so the ensureActive in bindUseCases stops before binding.
        try {
            preview.setSurfaceProvider(
                requireView().findViewById<PreviewView>(R.id.view_finder).surfaceProvider
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("Preview init failed. ${e.message}")
            cameraInitJob.cancel()
        }

        return preview
    }

    /**
     * Gets the display's rotation, or 0 if it can't be read.
     */
    private fun displayRotation(): Int {
        return try {
            val display = requireView().findViewById<PreviewView>(R.id.view_finder).display
            display.rotation
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("Rotation acquiring failed. ${e.message}")
            cameraInitJob.cancel()
            0
        }
    }

    private fun buildAnalyzer(): ImageAnalysis {
        // A 4:3 target ratio; the default backpressure strategy keeps only the latest frame while
        // one is being analysed.
        val analyzer = ImageAnalysis.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .build()

        analyzer.setAnalyzer(analysisExecutor, QrCodeAnalyzer { qrCodes ->
            qrCodes.takeIf { it.isNotEmpty() }?.get(0)?.let {
                try {
                    // A rawValue that does not parse into QRCodeData throws here and lands in the
                    // catch below.
                    val qrCodeData: QRCodeData =
                        gson().fromJson(it.rawValue, QRCodeData::class.java)
                    Timber.e("QR code data ${qrCodeData.toUrl()}")

                    // Only the first decoded code acts. The flag is cleared again by the
                    // invalid-QR dialog's OK, the no-internet dialog's Cancel, the return from
                    // settings, and a new view.
                    if (!qrCodeScanned) {
                        qrCodeScanned = true
                        val context: Context = requireContext()
                        // With no connection the code is not sent. The flag stays set, so frames
                        // keep being dropped until Cancel or a return from settings clears it.
                        if (!Util.isInternetAvailable(context)) {
                            // Show dialog
                            DialogUtility.showGeneralActionDialog(
                                context,
                                R.string.general_popup_no_internet_connection_title,
                                messageText = R.string.general_popup_no_internet_connection_description,
                                positiveBtnTextResId = R.string.btn_settings,
                                negativeBtnTextResId = R.string.btn_cancel,
                                onPositiveButtonTapped = {
                                    startActivityForResult(Intent(Settings.ACTION_SETTINGS), SETTINGS_REQ_CODE)
                                },
                                onNegativeButtonTapped = {
                                    qrCodeScanned = false
                                }
                            )
                        } else {
                            Timber.e("qrCodeScanned" + " " + qrCodeScanned)
                            viewModel.startPresent(qrCodeData)
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("Not Found")
                    // Set here as well, so no further frames are parsed while the invalid-QR
                    // dialog is open; that dialog's OK clears it.
                    qrCodeScanned = true
                    viewModel.qrScanFailed()

                }
            }
        })

        return analyzer
    }

    /**
     * Turns the provider's future into a suspend call by resuming the coroutine with the provider
     * once the future's listener runs on the main executor.
     */
    private suspend fun getCameraProvider(context: Context): ProcessCameraProvider =
        suspendCoroutine { continuation ->
            ProcessCameraProvider.getInstance(context).also { cameraProvider ->
                cameraProvider.addListener({
                    continuation.resume(cameraProvider.get())
                }, getExecutor(context))
            }
        }

    private fun buildCameraSelector(): CameraSelector =
        CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()

    private fun getExecutor(context: Context): Executor {
        return ContextCompat.getMainExecutor(context)
    }

    /**
     * Builds fresh use cases on every call, including a new analyzer on the shared single-thread
     * executor.
     */
    private fun bindUseCases(cameraProvider: ProcessCameraProvider) {
        val preview = buildPreview()
        val cameraSelector = buildCameraSelector()
        // Kept in a field so the orientation listener can update the target rotation of the bound
        // analyzer.
        imageAnalyser = buildAnalyzer()

        // Clears the previous binding first, so rebinding on a later resume replaces the use cases
        // instead of adding to them.
        cameraProvider.unbindAll()

        // Throws CancellationException if buildPreview or onPause cancelled the job, so a stale
        // setup never binds.
        cameraInitJob.ensureActive()
        try {
            cameraProvider.bindToLifecycle(
                viewLifecycleOwner,
                cameraSelector,
                preview,
                imageAnalyser
            )
        } catch (exc: Exception) {
            // As in the room maker: a phone without a usable back camera keeps the screen.
            exc.printStackTrace()
        }
    }

    private fun setOrientationListener(enable: Boolean) {
        // Created once and reused; later calls only enable or disable it.
        if (orientationEventListener == null) {
            orientationEventListener =
                object : OrientationEventListener(requireContext()) {
                    override fun onOrientationChanged(orientation: Int) {
                        // Maps the device angle to a surface rotation, which then appears in the
                        // frames' rotationDegrees that analyze passes to ML Kit. For example, 100°
                        // falls in 45..134 and gives ROTATION_270, 200° gives ROTATION_180, and -1
                        // for an unknown orientation falls to ROTATION_0.
                        val rotation: Int = when (orientation) {
                            in 45..134 -> Surface.ROTATION_270
                            in 135..224 -> Surface.ROTATION_180
                            in 225..314 -> Surface.ROTATION_90
                            else -> Surface.ROTATION_0
                        }
                        imageAnalyser?.setTargetRotation(rotation)
                    }
                }
        }

        if (enable) {
            orientationEventListener!!.enable()
        } else {
            orientationEventListener!!.disable()
        }
    }

    /**
     * Analyzing Images from the Camera
     */
    inner class QrCodeAnalyzer(private val onQrCodesDetected: (qrCodes: List<Barcode>) -> Unit) : ImageAnalysis.Analyzer {
        /**
         * Restricts the scanner to the QR format, so other barcode types are not reported.
         */
        private val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
        private val scanner = BarcodeScanning.getClient(options)

        @SuppressLint("UnsafeExperimentalUsageError")
        override fun analyze(image: ImageProxy) {

            // Frames that arrive while a code is being handled are closed straight away; CameraX
            // delivers no new frame until the current one is closed.
            if (qrCodeScanned) {
                image.close()
                return
            }

            val mediaImage = image.image

            if (mediaImage != null) {
                // Passes the frame's rotation so ML Kit reads codes upright whichever way the
                // phone is held.
                val inputImage = InputImage.fromMediaImage(mediaImage, image.imageInfo.rotationDegrees)
                scanner.process(inputImage)
                    .addOnSuccessListener { barCodes ->
                        onQrCodesDetected(barCodes)
                    }
                    .addOnFailureListener {
                        Timber.e("something went wrong ${it.message}")
                        it.printStackTrace()
                    }.addOnCompleteListener {
                        // The frame is closed only after the scan completes, whether it succeeds
                        // or fails, so the next frame arrives once this one is done.
                        image.close()
                    }
            }
        }
    }

    /**
     * Builds a new Gson on each call; pretty printing affects only output and not the parsing done
     * here.
     */
    fun gson(): Gson {
        return GsonBuilder()
            .setPrettyPrinting()
            .create()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from settings re-enables scanning; the settings screen answers RESULT_CANCELED.
        if (requestCode == SETTINGS_REQ_CODE) {
            qrCodeScanned = false
        }
    }

    /**
     * Implemented by the parent fragment. The casting observer calls onStartCasting, and the
     * disconnect observer calls onDeviceDisconnected.
     */
    interface Callback {
        fun onStartCasting(roomName: String)
        fun onDeviceDisconnected()
    }
}
