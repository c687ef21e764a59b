/*
 * Turns each box from the object tracker into a graphic on the call fragment's tracking overlay.
 * While exposure follow is on, it also sends the box centre to the room view model as the exposure
 * point, throttled by a frame counter. The counter exposureFrequencyUpdate and the flag unlock
 * live on the fragment, and FaceTrackerListener writes the same two fields.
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

class ActionTrackerListener(private val fragment: P2PCallFragment) :
    ObjectTrackingProcessor.Callback {
    override fun onTracking(x: Int, y: Int, width: Int, height: Int, frameWidth: Int, frameHeight: Int) {
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.Main) {
                fragment.trackingOverlay?.clear()
            }
            // The tracker reports origin and size, but Rect takes right and bottom, so x=100 and
            // width=50 give right=150.
            val box = Rect(x, y, width + x, height + y)
            val trackingGraphic = ActionGraphic(
                fragment.trackingOverlay,
                box
            )
            fragment.trackingOverlay?.add(trackingGraphic)
            withContext(Dispatchers.Main) {
                fragment.trackingOverlay?.postInvalidate()
            }
            if (fragment.isExposureEnabled) {
                // The exposure point is sent again only after the counter has run down to zero
                if (fragment.exposureFrequencyUpdate <= 0) {
                    if (fragment.frameMetadata != null) {
                        fragment.roomViewModel.processInput(
                            RoomViewEvent.TrackingControlEvent.ExposePosition(
                                PointF(
                                    x + width / 2.0f,
                                    y + height / 2.0f
                                ),
                                Size(fragment.frameMetadata!!.width, fragment.frameMetadata!!.height),
                                Size(
                                    fragment.trackingOverlay!!.width,
                                    fragment.trackingOverlay!!.height
                                )
                            )
                        )
                        // Set to 20 and then decremented to 19 in the same call, so a point goes
                        // out on frames 1, 21, 41 and so on. With no frame metadata the counter is
                        // not reset and goes negative, so the send is retried on every frame.
                        fragment.exposureFrequencyUpdate = 20
                    }
                }
                fragment.unlock = true
                --fragment.exposureFrequencyUpdate
            } else {
                // unlock makes UnlockExposure go out once after exposure follow is switched off,
                // not on every frame.
                if (fragment.unlock) {
                    fragment.unlock = false
                    fragment.roomViewModel.processInput(RoomViewEvent.TrackingControlEvent.UnlockExposure)
                }
            }
        }
    }

    override fun onDetectionFailed() {
        super.onDetectionFailed()
        fragment.trackingOverlay?.clear()
    }
}
