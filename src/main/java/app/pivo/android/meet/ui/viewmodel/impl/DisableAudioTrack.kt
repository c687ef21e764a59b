/*
 * A stateless reducer that turns the audio flag off on a P2P room view state, leaving the input
 * object untouched.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState

internal object DisableAudioTrack : (P2PRoomViewState) -> P2PRoomViewState {
    override fun invoke(state: P2PRoomViewState): P2PRoomViewState {
        return state.copy(isAudioTrackEnabled = false)
    }
}
