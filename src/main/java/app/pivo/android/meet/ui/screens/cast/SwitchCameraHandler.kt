/*
 * Handles the outcome of a camera switch. On success it records the new camera side, sets
 * mirroring on the large renderer and restarts and refreshes the fragment. It then resets and
 * hides the brightness and zoom sliders and the pinch detector on the UI thread, and logs the
 * camera side to Mixpanel.
 */
package app.pivo.android.meet.ui.screens.cast

import app.pivo.android.meet.R
import app.pivo.android.meet.ui.view.RotatableSlider
import app.pivo.android.meet.ui.view.ZoomView
import app.pivo.android.meet.util.extensions.hideView
import app.pivo.android.meet.util.mixpanel.MixpanelUtil
import app.pivo.android.meet.util.mixpanel.toCameraSideProperty

import org.webrtc.CameraVideoCapturer
import org.webrtc.SurfaceViewRenderer

import timber.log.Timber

internal class SwitchCameraHandler(private val listener: SwitchCameraClickListener) : CameraVideoCapturer.CameraSwitchHandler {

    override fun onCameraSwitchDone(isFrontCamera: Boolean) {
        listener.fragment.frontCamera = isFrontCamera
        // The large renderer mirrors only when feeds are swapped and the front camera is active;
        // otherwise mirroring is turned off.
        if (listener.fragment.isSwappedFeeds) {
            listener.fragment.requireView()
                .findViewById<SurfaceViewRenderer>(R.id.large_view_render).setMirror(listener.fragment.frontCamera)
        } else {
            listener.fragment.requireView()
                .findViewById<SurfaceViewRenderer>(R.id.large_view_render).setMirror(false)
        }
        listener.fragment.restart()
        listener.fragment.updateUI()
        // Slider changes are posted to the UI thread; brightness returns to its midpoint 0.5
        // before both sliders are hidden.
        listener.fragment.requireActivity().runOnUiThread {
            listener.fragment.requireView()
                .findViewById<RotatableSlider>(R.id.brightnessSlider_view).setProgress(0.5f)
            listener.fragment.pinchDetector.reset()
            listener.fragment.requireView()
                .findViewById<RotatableSlider>(R.id.brightnessSlider_view).hideView()
            listener.fragment.requireView().findViewById<ZoomView>(R.id.zoomSlider_view).hideView()
        }
        MixpanelUtil.getInstance().trackWithProperty(
            "Tracking Feature Cast",
            "CameraSide",
            listener.fragment.frontCamera.toCameraSideProperty()
        )
    }

    /**
     * A failed switch only logs; frontCamera and the views stay as they were.
     */
    override fun onCameraSwitchError(errorDescription: String?) {
        Timber.i("onSwitchCamera")
    }
}
