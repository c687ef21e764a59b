/*
 * Draws a track line with a round thumb and maps touches to a progress value from 0 to 1. Touches
 * and setProgress both clamp, store and redraw, but only touches notify the listener, so
 * programmatic changes stay silent. In the vertical layout, 0 is at the bottom and 1 at the top.
 */
package app.pivo.android.meet.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A zoom slider whose progress runs from 0 to 1, laid out vertically or horizontally.
 */
open class ZoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnProgressChangeListener {
        fun onProgress(progress: Float)
    }

    private var listener: OnProgressChangeListener? = null
    /**
     * Vertical by default. The flag switches the axis for both touch mapping and drawing.
     */
    private var horizontal = false
    private var progress = 0f
    private val track = Paint().apply { color = Color.LTGRAY; strokeWidth = 6f }
    private val thumb = Paint().apply { color = Color.WHITE }

    fun setOnSliderProgressChangeListener(listener: OnProgressChangeListener) {
        this.listener = listener
    }

    fun setHorizontal(horizontal: Boolean) {
        this.horizontal = horizontal
        invalidate()
    }

    fun getCurrentProgress(): Float = progress

    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    fun setProgress(progress: Double) = setProgress(progress.toFloat())

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE) {
            // Divides the touch position by the view's size along the axis and flips it when
            // vertical. A touch at y=150 in a 200-pixel-high view gives 1 - 0.75 = 0.25.
            // coerceAtLeast(1) avoids dividing by zero before layout.
            val touchProgress = if (horizontal) event.x / width.coerceAtLeast(1) else 1f - event.y / height.coerceAtLeast(1)
            setProgress(touchProgress)
            // Reports the clamped value, so dragging past either end reports exactly 0 or 1.
            listener?.onProgress(progress)
        }
        // Claiming every event keeps MOVE events arriving after DOWN. UP and CANCEL leave the
        // progress as it is.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (horizontal) {
            canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, track)
            // The thumb's radius is a third of the view's thickness across the track.
            canvas.drawCircle(progress * width, height / 2f, height / 3f, thumb)
        } else {
            canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), track)
            canvas.drawCircle(width / 2f, (1 - progress) * height, width / 3f, thumb)
        }
    }
}
