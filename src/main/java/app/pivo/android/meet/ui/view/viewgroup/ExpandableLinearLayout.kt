/*
 * Animates the children of a linear layout in or out as a staggered slide, driven by one boolean
 * that records whether they are shown. expand and collapse force that flag to the opposite state
 * and call toggle, which walks the children in an order chosen by the flag, starts one animation
 * set per child, then flips the flag. The direction, read from a styled attribute at construction
 * or set later, picks the axis and distance of each slide, and listeners on the slide switch each
 * child between VISIBLE and GONE. The helpers that branch on the flag rely on it still holding the
 * old state, so they only give correct results inside toggle before updateState.
 */
package app.pivo.android.meet.ui.view.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout

import app.pivo.android.meet.R

import timber.log.Timber

/**
 * Horizontal / vertical linear layout that will be collapsed or expand on demand
 */
class ExpandableLinearLayout(context: Context,
                             attrs: AttributeSet
) : LinearLayout(context, attrs) {

    /**
     * Flag for knowing if is currently expanded
     */
    private var isExpanded = false

    /**
     * Direction in which the children expand
     */
    private var expandDirection : ExpandDirection

    /**
     * Constructor: gets information about custom attributes.
     */
    init {
        // Get attributes
        val array = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLinearLayout)

        // Assigns the expanding direction (Default : left)
        expandDirection = ExpandDirection.values()[array.getInt(R.styleable.ExpandableLinearLayout_expandDirection, 2)]

        // Remove attributes
        array.recycle()
    }

    fun expand(){
        // Forcing the flag means expand always runs the expand path, even when the layout is
        // already expanded, replaying the animation.
        isExpanded = false
        toggle()
    }

    fun collapse(){
        // Likewise collapse always runs the collapse path, whatever the current state.
        isExpanded = true
        toggle()
    }

    fun toggle() {
        Timber.e("Look at this go direction = $expandDirection isExpanded = $isExpanded")
        Timber.e("Look the orientation = $orientation")

        // Collapsing walks children from last to first and expanding from first to last.
        for (position in getRangeInDirection()) {
            val child = getChildAt(position)

            val set = AnimationSet(false)
            // Duration grows with position, not loop order. Expanding uses 40 ms per step, so with
            // three children they take 40, 80 and 120 ms; collapsing uses 10 ms per step, giving
            // 10, 20 and 30 ms.
            set.duration = getDurationForOne() * (position + 1)
            set.addAnimation(getTranslateAnimation(position))

            // Only collapsing adds a fade, so an expanding child slides in at full opacity.
            if(isExpanded) {
                set.addAnimation(getAlphaAnimation())
            }

            child.startAnimation(set)
        }

        // Must run after the loop, because every helper above read the flag as it was before this
        // toggle.
        updateState()
    }

    fun setExpandDirection(direction : ExpandDirection){
        expandDirection = direction
        // invalidate only redraws; the new direction is used from the next toggle onward.
        invalidate()
    }

    private fun getDurationForOne(): Long {
        return if(isExpanded){
            10
        }else{
            40
        }
    }

    private fun getRangeInDirection(): IntProgression {
        return if(isExpanded){
            (childCount-1).downTo(0)
        }else{
            (0).until(childCount)
        }
    }

    private fun updateState() {
        isExpanded = !isExpanded
    }

    private fun getTranslateAnimation(position: Int): TranslateAnimation {
        return if(isExpanded){
            getCollapseAnimationFor(position)
        }else{
            getExpandAnimationFor(position)
        }
    }

    private fun getAlphaAnimation(): AlphaAnimation {
        return if(isExpanded){
            getFadeOutAnimation()
        }else{
            getFadeInAnimation()
        }
    }

    /**
     * Offsets are pixel deltas from the child's laid-out place and end at zero. For DOWN with 50
     * px children, position 1 starts 100 px up; for UP with three children, position 0 starts 50 *
     * 2 = 100 px down.
     */
    private fun getExpandAnimationFor(position: Int): TranslateAnimation {
        return when(expandDirection){
            ExpandDirection.DOWN -> {
                TranslateAnimation(
                        0f,
                        0f,
                        (-getChildAt(position).height * (position + 1)).toFloat(),
                        0f)
            }
            ExpandDirection.UP -> {
                TranslateAnimation(
                        0f,
                        0f,
                        (getChildAt(position).height * (childCount - (position + 1))).toFloat(),
                        0f)

            }
            ExpandDirection.LEFT -> {
                TranslateAnimation(
                        (getChildAt(position).width * (childCount - (position + 1))).toFloat(),
                        0f,
                        0f,
                        0f)
            }
            ExpandDirection.RIGHT -> {
                TranslateAnimation(
                        -(getChildAt(position).width * (position + 1)).toFloat(),
                        0f,
                        0f,
                        0f)
            }
        }.also {
            // Making the child visible at start lets a child left GONE by an earlier collapse be
            // seen while it slides back.
            it.interpolator = AccelerateInterpolator()
            it.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationRepeat(animation: Animation) { /* NOSONAR */ }

                override fun onAnimationEnd(animation: Animation) {
                    getChildAt(position).visibility = View.VISIBLE
                }

                override fun onAnimationStart(animation: Animation) {
                    getChildAt(position).visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * Mirrors the expand offsets: each child slides from its place to the same point the expand
     * would start from.
     */
    private fun getCollapseAnimationFor(position: Int): TranslateAnimation {
        return when(expandDirection){
            ExpandDirection.DOWN -> {
                TranslateAnimation(
                        0f,
                        0f,
                        0f,
                        (-getChildAt(position).height * (position + 1)).toFloat())
            }
            ExpandDirection.UP -> {
                TranslateAnimation(
                        0f,
                        0f,
                        0f,
                        (getChildAt(position).height * (childCount - (position + 1))).toFloat())

            }
            ExpandDirection.LEFT -> {
                TranslateAnimation(
                        0f,
                        (getChildAt(position).width * (childCount - (position + 1))).toFloat(),
                        0f,
                        0f)
            }
            ExpandDirection.RIGHT -> {
                TranslateAnimation(
                        0f,
                        -(getChildAt(position).width * (position + 1)).toFloat(),
                        0f,
                        0f)
            }
        }.also {
            it.interpolator = AccelerateInterpolator()
            it.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationRepeat(animation: Animation) { /* NOSONAR */ }

                override fun onAnimationEnd(animation: Animation) {
                    // GONE keeps the child hidden after the slide, since the translation is not
                    // kept once the animation ends.
                    getChildAt(position).visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animation) { /* NOSONAR */ }
            })
        }
    }

    private fun getFadeInAnimation() : AlphaAnimation {
        return AlphaAnimation(0.0f, 1.0f)
    }

    private fun getFadeOutAnimation() : AlphaAnimation {
        return AlphaAnimation(1.0f, 0.0f)
    }

    /**
     * The attribute integer indexes values() by ordinal, so 2 selects LEFT and reordering these
     * constants changes what stored values mean.
     */
    enum class ExpandDirection{
        DOWN, UP, LEFT, RIGHT
    }
}
