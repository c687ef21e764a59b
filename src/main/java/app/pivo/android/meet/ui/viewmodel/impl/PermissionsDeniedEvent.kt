package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect

internal class PermissionsDeniedEvent(private val viewModel: P2PCallViewModelImpl) : () -> RoomViewEffect.PermissionsDenied {
    /**
     * Each call also sets permissionCheckRetry on the view model.
     */
    override fun invoke(): RoomViewEffect.PermissionsDenied {
        viewModel.permissionCheckRetry = true
        return RoomViewEffect.PermissionsDenied
    }
}
