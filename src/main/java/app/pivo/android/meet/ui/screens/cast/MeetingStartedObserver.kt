/*
 * Starts the call once per event: when getContentIfNotHandled returns a value, it binds the
 * activity context, registers the meeting and camera callbacks, then starts the meeting with the
 * fragment's EGL base.
 */
package app.pivo.android.meet.ui.screens.cast

import androidx.lifecycle.Observer

import app.pivo.android.meet.util.Event

internal class MeetingStartedObserver(val fragment: CastFragment) : Observer<Event<Unit>> {

    override fun onChanged(value: Event<Unit>) {
        if (value.getContentIfNotHandled() != null) {
            fragment.viewModel.callManager.initContext(fragment.requireActivity())
            fragment.viewModel.callManager.setCallback(MeetingCallback(this))
            // Both callbacks are registered before startMeeting, so camera events from the start
            // are handled.
            fragment.viewModel.callManager.setCameraCallback(MeetingStartedCameraHandler(this))
            fragment.viewModel.callManager.startMeeting(fragment.rootEglBase)
        }
    }
}
