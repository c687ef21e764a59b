package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState

/**
 * Only pivoConnectionState changes, to 3; the input state object itself is not modified.
 */
val P2PCallViewModelImplOnReconnectionFailure1 = { it: P2PRoomViewState ->
    it.copy(pivoConnectionState = 3)
}
