/*
 * Makes a view draggable yet still clickable. Each move reports the raw-coordinate delta since the
 * previous event to updateViewLayout. The squared movement accumulated since ACTION_DOWN decides
 * whether ACTION_UP counts as a click. ACTION_DOWN must come first to seed the previous position
 * and reset the distance.
 */
package app.pivo.android.meet.util

import android.view.MotionEvent
import android.view.View
import kotlin.math.pow

class WindowTouchEvent(private val updateViewLayout : (x : Int, y : Int) -> Unit) : View.OnTouchListener {

    private var touchPrevX = 0f
    private var touchPrevY = 0f
    private var moveDistanceSquared = 0f
    /**
     * The limit is compared with the sum of squared step lengths, not the net displacement. For
     * example, three 3-pixel steps give 27, so that gesture is no click.
     */
    private val movementLimitForClickSquared = 25f
    private var lastAction : Int? = null

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return when(event?.action) {
            (MotionEvent.ACTION_UP) -> {
                // A click fires when no move followed the down, or when the total stays below 25.
                // For example, steps of (2,1) and (1,2) sum to 10, which still counts as a click.
                if (
                    ((lastAction != null && lastAction == MotionEvent.ACTION_DOWN) || moveDistanceSquared < movementLimitForClickSquared)
                    && view != null
                ) {
                    view.performClick()
                }
                true
            }
            (MotionEvent.ACTION_MOVE) -> {
                actionMove(event)
                lastAction = MotionEvent.ACTION_MOVE
                true
            }
            (MotionEvent.ACTION_DOWN) -> {
                actionDown(event)
                lastAction = MotionEvent.ACTION_DOWN
                moveDistanceSquared = 0f
                true
            }
            else -> {
                // Actions such as ACTION_CANCEL return false and leave the state untouched.
                false
            }
        }
    }
    private fun actionDown(event: MotionEvent) {
        touchPrevX = event.rawX
        touchPrevY = event.rawY
    }
    private fun actionMove(event: MotionEvent) {
        val x = event.rawX
        val y = event.rawY
        val dx: Float = getDistance(x, touchPrevX)
        val dy: Float = getDistance(y, touchPrevY)

        moveDistanceSquared += (dx.pow(2) + dy.pow(2))

        touchPrevX = x
        touchPrevY = y
        // toInt truncates the deltas toward zero while the previous position keeps the full float.
        // The fraction of each step is dropped, not carried over to the next one.
        updateViewLayout.invoke(dx.toInt(), dy.toInt())
    }
    private fun getDistance(x1: Float, x2: Float): Float {
        return x1 - x2
    }
}
