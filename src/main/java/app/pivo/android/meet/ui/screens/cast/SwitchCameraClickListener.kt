/*
 * On any click, asks the call manager to switch cameras, with a SwitchCameraHandler for the
 * result.
 */
package app.pivo.android.meet.ui.screens.cast

import android.view.View

internal class SwitchCameraClickListener(val fragment: CastFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.viewModel.callManager.switchCamera(SwitchCameraHandler(this))
    }
}
