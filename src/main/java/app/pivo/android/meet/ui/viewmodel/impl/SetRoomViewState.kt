/*
 * Builds the next UI state inside setState by running the receiver lambda against the room state
 * passed in.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

suspend fun ActionFlow.setRoomViewState(
        currentState: P2PRoomViewState,
        action: P2PRoomViewState.() -> UIState
) = setState { action(currentState) }
