/*
 * Runs legacy View animations on the views it is given. expand grows one view's width from 1 px to
 * its measured width, with a duration tied to that width. The slide functions move several views
 * at once, each by a distance and duration that grow with its position, and change visibility and
 * alpha only from their animation listeners.
 */
package app.pivo.android.meet.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.animation.Transformation

object AnimationUtil {
    fun expand(view: View) {
        // Measures the view with its width fixed to the parent's current width and no height
        // limit, and reads the measured width back as the target. The parent has to be a View, or
        // the cast throws.
        val matchParentMeasureSpec =
            View.MeasureSpec.makeMeasureSpec((view.parent as View).width, View.MeasureSpec.EXACTLY)
        val wrapContentMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(matchParentMeasureSpec, wrapContentMeasureSpec)
        val targetWidth = view.measuredWidth

        // The view shrinks to 1 px before it becomes visible, so the animation grows it from
        // almost nothing.
        view.layoutParams.width = 1
        view.visibility = View.VISIBLE


        val animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                // At the last frame the width switches to WRAP_CONTENT instead of the fixed
                // target. Before that it scales linearly; for example, a 300 px target at time 0.5
                // is 150 px.
                view.layoutParams.width =
                    if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetWidth * interpolatedTime).toInt()
                view.requestLayout()
            }

            // Returning true marks this animation as one that changes the view's bounds.
            override fun willChangeBounds(): Boolean {
                return true
            }
        }


        // The duration is one millisecond per density-independent pixel. A 300 px target on a
        // density-2 screen takes 150 ms.
        animation.duration =
            (targetWidth / view.context.resources.displayMetrics.density).toLong()

        view.startAnimation(animation)
    }


    fun slideShow(list: List<View>) {
        for (index in list.indices) {

            // The view at index starts (index + 1) widths to the right and slides to its place. For
            // example, the third view starts 3 widths away and takes 30 ms.
            val mAni: TranslateAnimation = TranslateAnimation(
                    (list[index].width * (index + 1)).toFloat(), 0.toFloat() , 0f,0f
            )
            mAni.duration = ( (index + 1) * 10).toLong()
            mAni.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // Each view becomes visible only when its own animation starts, stays at alpha
                    // 0 while it moves, and turns fully opaque in onAnimationEnd.
                    list[index].visibility = View.VISIBLE
                    list[index].alpha = 0F
                }

                override fun onAnimationEnd(animation: Animation) {
                    list[index].alpha = 1F
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            list[index].startAnimation(mAni)

        }
    }

    /**
     * Slides each view (index + 1) widths to the right, from the last view back to the first. GONE
     * is set only when a view's animation ends, so the view stays laid out while it moves.
     */
    fun slideHide(portrait : Boolean, vararg views: View) {
        for (index in views.size - 1 downTo  0) {

            var mAni: TranslateAnimation = TranslateAnimation(0.toFloat(),
                (views[index].width * (index + 1)).toFloat() , 0f,0f)
            mAni.duration = ( (index + 1) * 10).toLong()

            // In portrait the distance stays the same, but the durations reverse. With three
            // views, index 0 takes 30 ms and index 2 takes 10 ms, where otherwise index 0 takes 10
            // ms.
            if (portrait) {
                 mAni = TranslateAnimation(
                    0.toFloat(),
                    (views[index].width * (index + 1)).toFloat() , 0f,0f)
                mAni.duration = ( (views.size - index) * 10).toLong()
            }

            mAni.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    views[index].visibility = View.GONE
                    views[index].alpha = 0F
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            views[index].startAnimation(mAni)

        }
    }

    /**
     * Works like the Boolean overload, except that ViewManager.isPortrait(activity) chooses
     * between the two animations.
     */
    fun slideHide(activity : Activity, vararg views: View) {
        for (index in views.size - 1 downTo 0) {
            // When not portrait, this overload slides the view down by (index + 1) widths instead
            // of to the right.
            var mAni: TranslateAnimation = TranslateAnimation(0.toFloat(), 0f, 0f,
                (views[index].width * (index + 1)).toFloat())

            mAni.duration = ((index + 1) * 10).toLong()

            if (ViewManager.isPortrait(activity)){
                mAni = TranslateAnimation(0.toFloat(),
                    (views[index].width * (index + 1)).toFloat() , 0f, 0f)
                // Portrait durations count down by position, so the last view always takes 10 ms.
                mAni.duration = ((views.size - index) * 10).toLong()
            }

            mAni.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    views[index].visibility = View.GONE
                    views[index].alpha = 0F
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            views[index].startAnimation(mAni)

        }
    }
}
