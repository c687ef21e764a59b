/*
 * Consumes back presses while enabled, since its handler does nothing.
 */
package app.pivo.android.meet.ui.screens.cast

import androidx.activity.OnBackPressedCallback

class OnAttachBackCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {
    }
}
