package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState

/**
 * Sets both flags at once, so pass the current value of any flag that isn't changing.
 */
internal class PermissionsStateUpdate(private val isCameraEnabled: Boolean,
                                      private val isMicEnabled: Boolean
) : (P2PRoomViewState) -> P2PRoomViewState  {
    override fun invoke(p1: P2PRoomViewState): P2PRoomViewState {
        return p1.copy(isCameraEnabled = isCameraEnabled, isMicEnabled = isMicEnabled)
    }

}
