package app.pivo.android.meet.ui.screens.call.p2pcall

import androidx.activity.OnBackPressedCallback

internal class P2PCallFragmentBackCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
    /**
     * While enabled, this consumes back presses so the default back action never runs.
     */
    override fun handleOnBackPressed() {
        //ignore back button click while in call
    }
}
