package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState

/**
 * Only pivoConnectionState changes, to 4; every other field is copied unchanged.
 */
val P2PCallViewModelImplOnPivoReconnected11 = { it: P2PRoomViewState ->
    it.copy(pivoConnectionState = 4)
}
