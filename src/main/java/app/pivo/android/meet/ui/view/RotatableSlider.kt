package app.pivo.android.meet.ui.view

import android.content.Context
import android.util.AttributeSet

/**
 * The brightness slider: a ZoomView whose progress (0 to 1) stands for the brightness.
 */
class RotatableSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ZoomView(context, attrs)
