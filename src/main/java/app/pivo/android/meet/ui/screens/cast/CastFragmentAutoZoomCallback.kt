/*
 * Applies the SDK's auto-zoom steps to the call manager's zoom on the UI thread, keeping it
 * between 1.0 and 4.0. Each handler reads the zoom first and shows the zoom slider only when the
 * value actually changed. A step taken while already at a limit therefore leaves the slider
 * hidden.
 */
package app.pivo.android.meet.ui.screens.cast

import app.pivo.android.appsdk.zoom.AutoZoomCallback

class CastFragmentAutoZoomCallback(
    private val fragment: CastFragment
) : AutoZoomCallback {

    override fun onZoomInChange(level: Double) {
        fragment.requireActivity().runOnUiThread {
            val currentZoom = fragment.viewModel.callManager.zoom
            // For example, a zoom of 3.5 plus a level of 0.8 would reach 4.3, so it is set to 4.0.
            if ((fragment.viewModel.callManager.zoom + level) >= 4.0) {
                fragment.viewModel.callManager.zoom = 4.0
            } else {
                fragment.viewModel.callManager.zoom += level
            }
            if (currentZoom != fragment.viewModel.callManager.zoom) {
                fragment.showZoomSliderView()
            }
        }
    }

    override fun onZoomOutChange(level: Double) {
        fragment.requireActivity().runOnUiThread {
            val currentZoom = fragment.viewModel.callManager.zoom
            // For example, a zoom of 1.3 minus a level of 0.5 would fall to 0.8, so it is set to
            // 1.0.
            if ((fragment.viewModel.callManager.zoom - level) <= 1.0) {
                fragment.viewModel.callManager.zoom = 1.0
            } else {
                fragment.viewModel.callManager.zoom -= level
            }
            if (currentZoom != fragment.viewModel.callManager.zoom) {
                fragment.showZoomSliderView()
            }
        }
    }
}
