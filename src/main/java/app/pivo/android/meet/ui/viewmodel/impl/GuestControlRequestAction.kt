package app.pivo.android.meet.ui.viewmodel.impl

import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

internal class GuestControlRequestAction {
    /**
     * Sends the shared singleton factory, so nothing is allocated per call.
     */
    suspend operator fun invoke(actionFlow: ActionFlow, state: UIState) {
        actionFlow.sendEvent(RemoteGuestControlRequestEvent)
    }
}
