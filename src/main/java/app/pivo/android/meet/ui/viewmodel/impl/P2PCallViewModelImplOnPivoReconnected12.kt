package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState

/**
 * Sets pivoConnectionState to 0, keeping all other fields from the input state.
 */
val P2PCallViewModelImplOnPivoReconnected12 = { it: P2PRoomViewState ->
    it.copy(pivoConnectionState = 0)
}
