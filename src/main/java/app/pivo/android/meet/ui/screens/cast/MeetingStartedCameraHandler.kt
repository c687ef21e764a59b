/*
 * Receives WebRTC camera events for a cast meeting, writing preview size and camera side into the
 * fragment held by the observer. Each frame is checked for the tracking overlay, then routed by
 * the fragment's tracking mode. The first frame in a mode sets up the matching tracker and sets
 * trackingStarted; later frames go to processFrame on a background coroutine. With auto-zoom on, a
 * UI-thread block also syncs the zoom slider and feeds the current face or detection box to
 * autoZoom. All tracking state lives in fields on observer.fragment, shared with the fragment and
 * the tracker listeners.
 */
package app.pivo.android.meet.ui.screens.cast

import android.graphics.Rect
import android.media.Image

import androidx.lifecycle.lifecycleScope

import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.appsdk.tracking.FrameMetadata
import app.pivo.android.appsdk.tracking.GraphicOverlay
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.appsdk.util.YuvFrame
import app.pivo.android.meet.R
import app.pivo.android.meet.ui.view.ZoomView

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.webrtc.CameraVideoCapturer
import org.webrtc.Size

import timber.log.Timber

internal class MeetingStartedCameraHandler(private val observer: MeetingStartedObserver) :
    CameraVideoCapturer.CameraEventsHandler {

    /**
     * This callback and the ones through onCameraError do nothing; only preview size and frame
     * callbacks act.
     */
    override fun onCameraOpening(cameraName: String?) {
    }

    override fun onFirstFrameAvailable() {
    }

    override fun onCameraFreezed(reason: String?) {
    }

    override fun onCameraClosed() {
    }

    override fun onCameraDisconnected() {
    }

    override fun onCameraError(errorDescription: String?) {
    }

    /**
     * A null size leaves the stored preview dimensions unchanged, but onCameraOpened is still
     * called with the current portrait flag.
     */
    override fun onPreviewSize(size: Size?) {
        // The preview is rotated, so width and height are swapped
        size?.let {
            observer.fragment.previewWidth = it.height
            observer.fragment.previewHeight = it.width
        }
        // Logged at error level, although it marks a normal preview size change.
        Timber.e("new preview size")
        observer.fragment.onCameraOpened(observer.fragment.isInPortraitMode)
    }

    override fun onProcessingFrame(
        width: Int,
        height: Int,
        orientation: Int,
        isFront: Boolean,
        bytes: ByteArray?,
        image: Image?
    ) {
        // Updated before the overlay check, so frames that are then dropped still record which
        // camera is active.
        observer.fragment.frontCamera = isFront
        // The overlay is only looked up while the fragment has a context and a view. Without them or
        // the overlay, the frame is dropped at the else branch.
        if (observer.fragment.context != null && observer.fragment.view
                ?.findViewById<GraphicOverlay>(R.id.large_tracking_overlay) != null
        ) {
            // For orientation 1 or 3 the overlay is given height as its width and width as its
            // height; other values pass them as they are.
            if (orientation == 1 || orientation == 3) {
                observer.fragment.requireView()
                    .findViewById<GraphicOverlay>(R.id.large_tracking_overlay)
                    .setCameraInfo(height, width, observer.fragment.frontCamera)
            } else {
                observer.fragment.requireView()
                    .findViewById<GraphicOverlay>(R.id.large_tracking_overlay)
                    .setCameraInfo(width, height, observer.fragment.frontCamera)
            }

            // Built once per frame and shared by the background processFrame call and the
            // auto-zoom block on the UI thread.
            val metadata = FrameMetadata.Builder()
                .setLayoutWidth(observer.fragment.layoutWidth)
                .setLayoutHeight(observer.fragment.layoutHeight)
                .setWidth(width)
                .setHeight(height)
                .setCameraFacing(observer.fragment.frontCamera)
                .setOrientationLocked(false)
                .setOrientation(orientation)
                .build()

            // In each tracker mode the frame that triggers setup is only used for setup; frames
            // after trackingStarted is set go to processFrame.
            when (observer.fragment.tracking) {
                Tracking.FACE -> {
                    if (!observer.fragment.trackingStarted) {
                        PivoProSdk.getInstance().setScreenRecording(false)
                        PivoProSdk.getInstance()
                            .setupFaceTracking(observer.fragment.faceTrackerListener)
                        observer.fragment.trackingStarted = true
                        // The setup frame is closed here because it is not passed on.
                        image?.close()

                    } else {
                        // Runs on the IO dispatcher in the fragment's lifecycleScope, keeping
                        // frame work off the camera callback and tying it to the fragment's
                        // lifecycle.
                        observer.fragment.lifecycleScope.launch(Dispatchers.IO) {
                            processFrame(image, metadata)
                        }

                    }
                }
                Tracking.BODY -> {
                    if (!observer.fragment.trackingStarted) {
                        PivoProSdk.getInstance()
                            .setupBodyTracking(observer.fragment.personTrackerListener)
                        observer.fragment.trackingStarted = true
                        image?.close()

                    } else {
                        observer.fragment.lifecycleScope.launch(Dispatchers.IO) {
                            processFrame(image, metadata)
                        }

                    }
                }
                Tracking.OBJECT -> {
                    // Object tracking cannot start until a region has been chosen; until then
                    // frames are closed in the last branch.
                    if (observer.fragment.region != null && !observer.fragment.trackingStarted) {
                        // Unlike the other modes, the setup frame is wrapped in a YuvFrame with
                        // the metadata's rotation and given to the tracker instead of being closed
                        // here.
                        PivoProSdk.getInstance().setupObjectTracking(
                            observer.fragment.region!!,
                            YuvFrame(image, metadata.rotationInDegrees),
                            metadata,
                            observer.fragment.actionTrackerListener
                        )
                        // The region is cleared once it is used, so a later setup needs a new
                        // region.
                        observer.fragment.region = null
                        observer.fragment.trackingStarted = true

                    } else if (observer.fragment.trackingStarted) {
                        observer.fragment.lifecycleScope.launch(Dispatchers.IO) {
                            processFrame(image, metadata)
                        }

                    } else {
                        image?.close()
                    }
                }
                Tracking.HORSE -> {
                    if (!observer.fragment.trackingStarted) {
                        PivoProSdk.getInstance()
                            .setupHorseTracking(observer.fragment.personTrackerListener)
                        observer.fragment.region = null
                        observer.fragment.trackingStarted = true
                        image?.close()

                    } else {
                        observer.fragment.lifecycleScope.launch(Dispatchers.IO) {
                            processFrame(image, metadata)
                        }

                    }
                }
                else -> {
                    // Any other mode clears trackingStarted and region, so choosing a tracker mode
                    // later runs its setup again.
                    image?.close()
                    observer.fragment.trackingStarted = false
                    observer.fragment.region = null
                }
            }
            if (observer.fragment.autoZoomEnabled) {
                // View and slider updates are posted to the UI thread because this callback is not
                // run on it.
                observer.fragment.requireActivity().runOnUiThread {
                    // Skips the whole update if the slider is not in the layout, so no zoom change
                    // happens either.
                    if (observer.fragment.requireView()
                            .findViewById<ZoomView>(R.id.zoomSlider_view) == null
                    ) return@runOnUiThread

                    // Zoom range 1..4 mapped onto the slider's 0..1
                    observer.fragment.requireView()
                        .findViewById<ZoomView>(R.id.zoomSlider_view)
                        .setProgress(
                            (observer.fragment.viewModel.callManager.zoom - 1) / 3
                        )

                    if (observer.fragment.tracking == Tracking.FACE) {
                        // With no current face, auto-zoom zooms out instead of targeting a box.
                        if (observer.fragment.trackingFace == null) {
                            observer.fragment.autoZoomOut()
                        } else {
                            // init is passed the frame height before the width.
                            observer.fragment.autoZoom.init(
                                observer.fragment.frontCamera,
                                metadata.orientation,
                                metadata.height,
                                metadata.width,
                                observer.fragment.tracking
                            )
                            // Both timers are reset while a target is visible.
                            observer.fragment.timeWithoutTarget = 0L
                            observer.fragment.mLastTime = 0L
                            observer.fragment.autoZoom.setTargetBox(
                                observer.fragment.trackingFace!!.boundingBox
                            )
                            // The box width is given as a percentage of the frame's longer side; a
                            // 320-pixel-wide face in a 1280x720 frame adds 25.
                            observer.fragment.autoZoom.addPercentage(
                                observer.fragment.trackingFace!!.boundingBox.width() * 100f / max(
                                    metadata.width,
                                    metadata.height
                                )
                            )
                            observer.fragment.autoZoom.run()
                        }
                    } else if (observer.fragment.tracking != Tracking.OBJECT && observer.fragment.tracking != Tracking.NONE) {
                        if (observer.fragment.detectionBox == null) {
                            observer.fragment.autoZoomOut()
                        } else {
                            observer.fragment.autoZoom.init(
                                observer.fragment.frontCamera,
                                metadata.orientation,
                                metadata.height,
                                metadata.width,
                                observer.fragment.tracking
                            )
                            observer.fragment.timeWithoutTarget = 0L
                            observer.fragment.mLastTime = 0L
                            val targetRect = Rect()
                            // The detection box is rounded into an integer Rect for setTargetBox.
                            observer.fragment.detectionBox!!.round(targetRect)
                            observer.fragment.autoZoom.setTargetBox(targetRect)
                            observer.fragment.autoZoom.setOrientation(observer.fragment.rotationAngle)
                            if (observer.fragment.tracking == Tracking.BODY) {
                                // Body tracking uses the box's shorter side: a 200x400 box in a
                                // 1280x720 frame gives 200*100/1280 = 15.625.
                                observer.fragment.autoZoom.addPercentage(
                                    min(
                                        observer.fragment.detectionBox!!.width(),
                                        observer.fragment.detectionBox!!.height()
                                    ) * 100 / max(
                                        metadata.width,
                                        metadata.height
                                    )
                                )
                            } else {
                                // Other modes use the box height when rotationAngle is 0 and its
                                // width otherwise, as a percentage of the frame's longer side.
                                observer.fragment.autoZoom.addPercentage(
                                    (if (observer.fragment.rotationAngle == 0) observer.fragment.detectionBox!!.height() else observer.fragment.detectionBox!!.width()) * 100 / max(
                                        metadata.width,
                                        metadata.height
                                    )
                                )
                            }
                            observer.fragment.autoZoom.run()
                        }
                    }
                }
            }

        } else {
            // Frames that arrive with no context, view or overlay are closed without tracking or
            // auto-zoom.
            image?.close()
        }
    }
}
