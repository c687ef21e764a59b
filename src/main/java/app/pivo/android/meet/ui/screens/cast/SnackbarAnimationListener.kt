/*
 * Implements AnimationListener with empty callbacks, so animation start, repeat and end trigger
 * nothing.
 */
package app.pivo.android.meet.ui.screens.cast

import android.view.animation.Animation

internal class SnackbarAnimationListener: Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {}
    override fun onAnimationEnd (animation: Animation) {}
    override fun onAnimationStart(animation: Animation) {}
}
