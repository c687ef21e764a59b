/*
 * Receives object-tracking results and redraws the tracking box over the fragment's tracking view
 * on the main thread. It can also steer camera exposure toward the box centre. While tracking
 * exposure is enabled, exposure is sent once every 20 callbacks, counted down in the fragment's
 * exposureFrequencyUpdate. The unlock flag records that exposure was steered, so turning tracking
 * exposure off leads to one unlockExposure call.
 */
package app.pivo.android.meet.ui.screens.cast

import android.graphics.PointF
import android.graphics.Rect

import androidx.lifecycle.lifecycleScope

import app.pivo.android.appsdk.ActionGraphic
import app.pivo.android.appsdk.tracking.processors.ObjectTrackingProcessor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CastFragmentActionTrackerListener(private val fragment: CastFragment) : ObjectTrackingProcessor.Callback {
    override fun onTracking(x: Int, y: Int, width: Int, height: Int, frameWidth: Int, frameHeight: Int) {
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            fragment.trackingView?.clear()
            // Rect takes right and bottom edges, so width and height are added to the top-left
            // corner; for example x=10 and width=50 give right=60.
            val box = Rect(x, y, x + width, y + height)
            val graphic = ActionGraphic(fragment.trackingView, box)

            fragment.trackingView?.add(graphic)
            withContext(Dispatchers.Main) { fragment.trackingView?.postInvalidate() }

            if (fragment.trackingExposureEnabled) {
                if (fragment.exposureFrequencyUpdate <= 0) {
                    // The centre of the box in frame coordinates, for example x=10 and width=50
                    // give 35.0, passed along with the frame size.
                    val position = PointF((x + (width / 2.0f)), (y + (height / 2.0f)))
                    fragment.viewModel.callManager.exposePosition(position, frameWidth, frameHeight)
                    fragment.exposureFrequencyUpdate = 20
                }
                fragment.unlock = true
                // The decrement follows the reset, so the counter is 19 right after an exposure
                // and reaches 0 again after 19 more callbacks.
                fragment.exposureFrequencyUpdate--
            } else if (fragment.unlock) {
                fragment.unlock = false
                fragment.viewModel.callManager.unlockExposure()
            }
        }
    }
}
