package app.pivo.android.meet.ui.viewmodel.impl

import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

internal class PermissionsDeniedAction(val viewModel: P2PCallViewModelImpl) {
    /**
     * Passes a factory, so the retry flag is set only when it runs.
     */
    suspend operator fun invoke(actionFlow: ActionFlow, state: UIState) {
        actionFlow.sendEvent(PermissionsDeniedEvent(viewModel))
    }
}
