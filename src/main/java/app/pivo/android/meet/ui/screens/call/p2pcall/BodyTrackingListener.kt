/*
 * Turns object-tracking results into overlay drawings and throttled auto-exposure requests for the
 * peer-to-peer call screen. Each tracking callback launches a coroutine on the fragment's
 * lifecycleScope that clears the overlay, draws an ActionGraphic for the box and stores the result
 * of getFullBox in fragment.detectionBox. It then sends an ExposePosition event at a throttled
 * rate, or sends UnlockExposure once after exposure is turned off. All state, including the box,
 * the countdown and the unlock flag, lives on the fragment and is shared by both overloads.
 */
package app.pivo.android.meet.ui.screens.call.p2pcall

import android.graphics.PointF
import android.graphics.Rect
import android.util.Size
import androidx.lifecycle.lifecycleScope
import app.pivo.android.appsdk.ActionGraphic
import app.pivo.android.appsdk.tracking.processors.ObjectTrackingProcessor
import app.pivo.android.meet.ui.screens.call.model.RoomViewEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps no state of its own, so both onTracking overloads read and write the same fragment fields.
 */
class BodyTrackingListener (private val fragment: P2PCallFragment
) : ObjectTrackingProcessor.Callback {

    override fun onTracking(
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        frameWidth: Int,
        frameHeight: Int
    ) {
        // Runs on Main, so callbacks are handled one at a time and the counter cannot skip zero.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.Main) {
                fragment.trackingOverlay?.clear()
            }

            // Shrink the detected box to its inner 80% on each axis
            val rect = Rect(
                (x + (width * 0.1)).toInt(),
                (y + (0.1 * height)).toInt(),
                (x + (width * 0.9)).toInt(),
                (y + (0.9 * height)).toInt()
            )

            // The graphic gets the shrunk box; for example, x=100 and width=200 give left 120 and
            // right 280.
            val bodyGraphic = ActionGraphic(fragment.trackingOverlay, rect)
            fragment.trackingOverlay?.add(bodyGraphic)
            withContext(Dispatchers.Main) {
                fragment.trackingOverlay?.postInvalidate()
            }
            // getFullBox receives the shrunk rect, not the raw box, so the exposure point is taken
            // from the inner area.
            fragment.detectionBox = fragment.getFullBox(rect)
            // call auto exposure
            if(fragment.isExposureEnabled){
                // The box center is sent together with the frame size and the overlay's view size,
                // read at send time.
                if(fragment.exposureFrequencyUpdate <= 0 && fragment.detectionBox != null && fragment.frameMetadata != null){
                    fragment.roomViewModel.processInput(
                        RoomViewEvent.TrackingControlEvent.ExposePosition(
                            point = PointF(fragment.detectionBox!!.centerX(), fragment.detectionBox!!.centerY()),
                            frameSize = Size(fragment.frameMetadata!!.width, fragment.frameMetadata!!.height),
                            viewSize = Size(fragment.trackingOverlay!!.width, fragment.trackingOverlay!!.height)
                        ))
                    // Reset here and decremented just below, so with a box present one
                    // ExposePosition goes out every 20 calls; a count below 0 (no box at 0) sends on
                    // the next call with a box.
                    fragment.exposureFrequencyUpdate = 20
                }
                // Recording that exposure was driven lets a later disable send exactly one
                // UnlockExposure.
                fragment.unlock = true
                fragment.exposureFrequencyUpdate -= 1
            }else{
                // Only the first callback after exposure is disabled sends UnlockExposure; the
                // flag stays false until exposure is enabled again.
                if(fragment.unlock){
                    fragment.unlock = false
                    fragment.roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.UnlockExposure)
                }
            }
        }

    }

    /**
     * Unlike the pixel overload, this rect is drawn and passed to getFullBox as given, without
     * shrinking.
     */
    override fun onTracking(rect: Rect?, frameWidth: Int, frameHeight: Int) {
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.Main) {
                fragment.trackingOverlay?.clear()
            }

            // A null rect clears detectionBox, so no ExposePosition is sent, but the countdown
            // still drops below zero.
            if(rect == null){
                fragment.detectionBox = null
            }else {
                val bodyGraphic = ActionGraphic(fragment.trackingOverlay, rect)
                fragment.trackingOverlay?.add(bodyGraphic)
                withContext(Dispatchers.Main) {
                    fragment.trackingOverlay?.postInvalidate()
                }
                fragment.detectionBox = fragment.getFullBox(rect)
            }
            // call auto exposure
            if(fragment.isExposureEnabled){
                if(fragment.exposureFrequencyUpdate <= 0 && fragment.detectionBox != null && fragment.frameMetadata != null){
                    fragment.roomViewModel.processInput(
                        RoomViewEvent.TrackingControlEvent.ExposePosition(
                            point = PointF(fragment.detectionBox!!.centerX(), fragment.detectionBox!!.centerY()),
                            frameSize = Size(fragment.frameMetadata!!.width, fragment.frameMetadata!!.height),
                            viewSize = Size(fragment.trackingOverlay!!.width, fragment.trackingOverlay!!.height)
                        ))
                    // Both overloads share this countdown, so calls through either one count
                    // toward the same 20-call cadence.
                    fragment.exposureFrequencyUpdate = 20
                }
                fragment.unlock = true
                fragment.exposureFrequencyUpdate -= 1
            }else{
                if(fragment.unlock){
                    fragment.unlock = false
                    fragment.roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.UnlockExposure)
                }
            }

            // When there is no box, the overlay is cleared again after the exposure step, leaving
            // nothing drawn for this frame.
            if(fragment.detectionBox == null){
                withContext(Dispatchers.Main) {
                    fragment.trackingOverlay?.clear()
                }
            }
        }

    }

    /**
     * Runs on the caller's thread without launching a coroutine, and leaves the countdown and the
     * unlock flag unchanged.
     */
    override fun onDetectionFailed() {
        super.onDetectionFailed()
        fragment.trackingOverlay?.clear()
        fragment.detectionBox = null
    }
}
