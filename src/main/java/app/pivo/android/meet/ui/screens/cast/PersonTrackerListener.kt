/*
 * Tracking results arrive in two forms, a nullable Rect or raw box coordinates. Each is handled in
 * its own coroutine on the fragment's lifecycleScope, which clears the overlay, adds an
 * ActionGraphic and sets detectionBox from getFullBox. Both forms then share the fragment's
 * exposureFrequencyUpdate countdown and unlock flag. This state must persist between frames so
 * that the periodic aiming and the single unlock work. A failed detection resets the overlay and
 * box without launching a coroutine.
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

import timber.log.Timber

/**
 * Draws the tracked box on the fragment's overlay, stores its full-frame box, and steers exposure
 * toward it. Work runs on Main, one callback at a time.
 */
class PersonTrackerListener(private val fragment: CastFragment) : ObjectTrackingProcessor.Callback {
    /**
     * Runs directly on the caller's thread, not through lifecycleScope, so the overlay and
     * detectionBox are cleared right away.
     */
    override fun onDetectionFailed() {
        super.onDetectionFailed()
        fragment.trackingView?.clear()
        fragment.detectionBox = null
    }

    /**
     * A null rect means no box this frame. detectionBox becomes null, the overlay stays empty and
     * no exposure aim happens, though the countdown still decrements.
     */
    override fun onTracking(rect: Rect?, frameWidth: Int, frameHeight: Int) {
        fragment.lifecycleScope.launch(Dispatchers.Main) {

            fragment.trackingView?.clear()
            Timber.w("tracking overlay = ${fragment.trackingView}")
            // detectionBox holds the full-frame box from getFullBox, not the drawn rect, and the
            // exposure point below is taken from it.
            fragment.detectionBox = if (rect != null) {
                val graphic = ActionGraphic(fragment.trackingView, rect)
                fragment.trackingView?.add(graphic)
                // postInvalidate asks the overlay to redraw, so the newly added graphic becomes
                // visible.
                withContext(Dispatchers.Main) { fragment.trackingView?.postInvalidate() }
                fragment.getFullBox(rect)
            } else {
                null
            }

            if (fragment.detectionBox == null) {
                fragment.trackingView?.clear()
            }

            // exposureFrequencyUpdate counts down once per tracked frame. exposePosition runs only
            // when it is at 0 or below with a box, and it is then reset to 20. With the decrement
            // after it, exposure is re-aimed every 20th frame.
            if (fragment.trackingExposureEnabled) {
                // The point passed is the center of the full-frame box, together with the
                // tracker's frame size, so the camera can locate it within the frame.
                if (fragment.exposureFrequencyUpdate <= 0 && fragment.detectionBox != null) {
                    fragment.viewModel.callManager.exposePosition(
                        PointF(fragment.detectionBox!!.centerX(), fragment.detectionBox!!.centerY()),
                        frameWidth,
                        frameHeight
                    )
                    fragment.exposureFrequencyUpdate = 20
                }
                // Records that exposure has been driven by tracking, so a later frame with
                // tracking exposure disabled knows to release it.
                fragment.unlock = true
                fragment.exposureFrequencyUpdate--
            } else if (fragment.unlock) {
                fragment.unlock = false
                fragment.viewModel.callManager.unlockExposure()
            }
        }
    }

    /**
     * This overload has no null case, so a graphic is always drawn and detectionBox is always
     * assigned from getFullBox.
     */
    override fun onTracking(x: Int, y: Int, width: Int, height: Int, frameWidth: Int, frameHeight: Int) {
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            fragment.trackingView?.clear()

            // Shrink the detected box to its inner 80% on each axis
            val rect = Rect(
                (x + width * 0.1).toInt(),
                (y + height * 0.1).toInt(),
                (x + width * 0.9).toInt(),
                (y + height * 0.9).toInt()
            )

            // For example, x=100 and width=200 give left 120 and right 280, keeping the middle 160
            // pixels.
            val graphic = ActionGraphic(fragment.trackingView, rect)

            fragment.trackingView?.add(graphic)
            withContext(Dispatchers.Main) { fragment.trackingView?.postInvalidate() }
            fragment.detectionBox = fragment.getFullBox(rect)

            // Shares the same countdown and unlock state as the Rect overload, so mixing both
            // callbacks keeps one 20-frame cadence.
            if (fragment.trackingExposureEnabled) {
                if (fragment.exposureFrequencyUpdate <= 0 && fragment.detectionBox != null) {
                    fragment.viewModel.callManager.exposePosition(
                        PointF(fragment.detectionBox!!.centerX(), fragment.detectionBox!!.centerY()),
                        frameWidth,
                        frameHeight
                    )
                    fragment.exposureFrequencyUpdate = 20
                }
                fragment.unlock = true
                fragment.exposureFrequencyUpdate--
            } else if (fragment.unlock) {
                fragment.unlock = false
                fragment.viewModel.callManager.unlockExposure()
            }
        }
    }
}
