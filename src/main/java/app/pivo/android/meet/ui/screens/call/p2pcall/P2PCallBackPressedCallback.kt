package app.pivo.android.meet.ui.screens.call.p2pcall

import androidx.activity.OnBackPressedCallback

internal class P2PCallBackPressedCallback(isEnabled: Boolean) : OnBackPressedCallback(isEnabled) {
    /**
     * While enabled, this consumes back presses so the default back action never runs.
     */
    override fun handleOnBackPressed() {
        //ignore back button click while in call
    }
}
