/*
 * Installs a touch listener on a view that first feeds every event to the pinch detector and then
 * compares the down and up positions to report a left or right swipe. The start point lives in the
 * closure, so each call keeps its own pair.
 */
package app.pivo.android.meet.ui.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Watches a view for one-finger horizontal swipes, passing every touch to a pinch detector too.
 */
object SwipeEvents {

    /**
     * Minimum sideways travel in pixels for a lift to count as a swipe.
     */
    private const val MIN_DISTANCE = 100

    interface SwipeLeftRightCallback {
        fun onSwipeLeft()
        fun onSwipeRight()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun detectRightLeft(pinchDetector: PinchDetector, view: View, callback: SwipeLeftRightCallback) {
        var startX = 0f
        var startY = 0f
        view.setOnTouchListener { _, event ->
            pinchDetector.onTouchEvent(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.x
                    startY = event.y
                }
                MotionEvent.ACTION_UP -> if (!pinchDetector.isPinching) {
                    val dx = event.x - startX
                    // A swipe needs at least 100 pixels of sideways travel and more sideways than
                    // vertical travel. From (300,200) to (150,260), dx is -150 and dy is 60, so
                    // onSwipeLeft fires.
                    if (abs(dx) >= MIN_DISTANCE && abs(dx) > abs(event.y - startY)) {
                        if (dx < 0) callback.onSwipeLeft() else callback.onSwipeRight()
                    }
                }
            }
            // Consuming every event keeps the view's own click and touch handling from seeing any
            // of them.
            true
        }
    }
}
