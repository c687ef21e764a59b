package app.pivo.android.meet.util.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.NavHostFragment

/**
 * Helpers that fragments call without a receiver.
 */
fun Fragment.show(view: View) = view.show()

fun Fragment.hideView(view: View) = view.hideView()

fun Fragment.hideKeyboard(view: View) {
    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Spins the view around its centre until its animation is cleared.
 */
fun Fragment.rotateView(view: ImageView) {
    val rotation = RotateAnimation(
        0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    )
    rotation.duration = 1000
    rotation.repeatCount = Animation.INFINITE
    rotation.interpolator = LinearInterpolator()
    view.startAnimation(rotation)
}

fun Fragment.showMessage(context: Context, text: String) = context.showMessage(text)

fun Fragment.showMessage(context: Context, @StringRes text: Int) = context.showMessage(text)

fun Fragment.openBrowser(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * The result a screen further up the back stack left under key for this one.
 */
fun <T> Fragment.getNavigationResult(key: String): MutableLiveData<T>? =
    NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.getLiveData(key)

fun Fragment.removeNavigationResultKey(key: String) {
    NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.remove<Any>(key)
}

/**
 * Leaves a result for the previous screen on the back stack.
 */
fun Fragment.setNavigationResult(key: String?, value: Boolean) {
    if (key == null) return
    NavHostFragment.findNavController(this).previousBackStackEntry?.savedStateHandle?.set(key, value)
}
