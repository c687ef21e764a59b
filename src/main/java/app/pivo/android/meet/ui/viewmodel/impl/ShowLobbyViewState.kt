/*
 * Emits DisconnectedEffect as an event on the ActionFlow rather than setting a new state.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

suspend fun ActionFlow.showLobbyViewState(
        state: UIState
) = sendEvent(DisconnectedEffect)
