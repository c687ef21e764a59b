/*
 * Draws the faces found on the call fragment's tracking overlay and highlights the one being
 * followed. While exposure follow is on, it sends that face's centre to the room view model as the
 * exposure point. Each result batch first records the followed face in fragment.trackingFace, then
 * sizes the overlay to the frame and redraws it. It then runs the same 20-frame counter and unlock
 * flag that ActionTrackerListener uses.
 */
package app.pivo.android.meet.ui.screens.call.p2pcall

import android.graphics.PointF
import android.util.Size
import androidx.lifecycle.lifecycleScope
import app.pivo.android.appsdk.FaceGraphic
import app.pivo.android.appsdk.tracking.FrameMetadata
import app.pivo.android.appsdk.tracking.processors.FaceDetectionProcessor
import app.pivo.android.meet.ui.screens.call.model.RoomViewEvent
import com.google.mlkit.vision.face.Face
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class FaceTrackerListener(private val fragment: P2PCallFragment) :
    FaceDetectionProcessor.Callback {

    override fun onSuccess(
        results: List<Face>,
        frameMetadata: FrameMetadata,
        activeTrackingFace: Face?
    ) {

        // Frame handling runs on Main, one frame at a time, so clear/add and the counter do not
        // interleave.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            fragment.trackingFace = activeTrackingFace
            // Rotated frames: width and height are swapped
            if (frameMetadata.orientation == 1 || frameMetadata.orientation == 3) {
                fragment.trackingOverlay?.setCameraInfo(
                    frameMetadata.height,
                    frameMetadata.width,
                    frameMetadata.isFrontCamera
                )
            } else {
                fragment.trackingOverlay?.setCameraInfo(
                    frameMetadata.width,
                    frameMetadata.height,
                    frameMetadata.isFrontCamera
                )
            }
            withContext(Dispatchers.Main) {
                fragment.trackingOverlay?.bringToFront()
                withContext(Dispatchers.Main) {
                    fragment.trackingOverlay?.clear()
                }
            }
            // A lone face is highlighted whether or not it matches activeTrackingFace, even when
            // that is null.
            if (results.size == 1) {
                val graphic = FaceGraphic(fragment.trackingOverlay, results[0], true)
                fragment.trackingOverlay?.add(graphic)
            } else {
                // With zero or several faces and no followed face, the loop breaks at once and the
                // overlay stays cleared. With a followed face, only the face whose trackingId
                // matches is highlighted.
                for (i in results.indices) {
                    if (activeTrackingFace == null) {
                        break
                    }
                    val graphic = if (results[i].trackingId == activeTrackingFace.trackingId) {
                        FaceGraphic(fragment.trackingOverlay, results[i], true)
                    } else {
                        FaceGraphic(fragment.trackingOverlay, results[i], false)
                    }
                    fragment.trackingOverlay?.add(graphic)
                }
            }
            withContext(Dispatchers.Main) {
                fragment.trackingOverlay?.postInvalidate()
            }
            if (fragment.isExposureEnabled) {
                // Exposure position is sent only every 20 frames
                if (fragment.exposureFrequencyUpdate <= 0 && fragment.trackingFace != null) {
                    // Sends the centre of the face's bounding box, with the frame size as reported
                    // and the overlay's current size.
                    fragment.trackingFace?.let { face ->
                        fragment.roomViewModel.processInput(
                            RoomViewEvent.TrackingControlEvent.ExposePosition(
                                PointF(face.boundingBox.centerX().toFloat(), face.boundingBox.centerY().toFloat()),
                                Size(frameMetadata.width, frameMetadata.height),
                                Size(
                                    fragment.trackingOverlay?.width!!,
                                    fragment.trackingOverlay?.height!!
                                )
                            )
                        )
                    }
                    fragment.exposureFrequencyUpdate = 20
                }
                fragment.unlock = true
                // Runs on every frame while exposure follow is enabled, even when no face is
                // followed. The counter then drops below zero, so the first frame that has a face
                // again sends at once.
                fragment.exposureFrequencyUpdate--
            } else {
                if (fragment.unlock) {
                    fragment.unlock = false
                    fragment.roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.UnlockExposure)
                }
            }
        }
    }

    /**
     * Clears the boxes so that a stale face is not left on screen after a failed frame.
     */
    override fun onFailure(e: Exception) {
        fragment.trackingOverlay?.clear()
    }
}
