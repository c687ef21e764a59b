/*
 * Keeps the horse-tracking button's visibility in step with the connected pod type.
 */
package app.pivo.android.meet.ui.screens.call.p2pcall

import android.view.View
import app.pivo.android.basicsdk.util.PivoType
import kotlinx.coroutines.flow.collect

internal suspend fun P2PCallFragment.collectConnectedPodType() {
    // A StateFlow never completes, so this suspends until its coroutine is cancelled.
    roomViewModel.connectedPodTypeStateFlow.collect {
        binding.settingsLayout.btnHorseTracking.visibility =
            if (it == PivoType.LITE) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }
}
