/*
 * Wraps ScaleGestureDetector so a pinch reports an absolute zoom instead of per-event factors.
 * Each scale event multiplies the stored zoom and reports the clamped result. The stored zoom
 * carries over between gestures. setCurrentZoom and reset change it from outside.
 */
package app.pivo.android.meet.ui.view

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * Turns two-finger pinches into zoom scales between 1 and 4, continuing from the current zoom.
 */
class PinchDetector(context: Context, private val listener: CustomPinchListener) {

    interface CustomPinchListener {
        fun onPinchBegin()
        fun onPinch(scale: Double)
        fun onPinchEnd()
    }

    private var currentZoom = 1.0

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            listener.onPinchBegin()
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Zoom 2.0 and a factor of 1.5 give 3.0, and a further 1.5 gives 4.5, clamped to 4.0.
            // Because each step is clamped, zooming out after the limit starts from 4.
            currentZoom = (currentZoom * detector.scaleFactor).coerceIn(1.0, 4.0)
            listener.onPinch(currentZoom)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            listener.onPinchEnd()
        }
    })

    /**
     * SwipeEvents reads this to ignore a lift made during a pinch.
     */
    val isPinching: Boolean get() = detector.isInProgress

    fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)

    fun setCurrentZoom(zoom: Float) {
        // Not clamped here. A value outside 1 to 4 is pulled back into range on the next scale
        // event.
        currentZoom = zoom.toDouble()
    }

    fun reset() {
        currentZoom = 1.0
    }
}
