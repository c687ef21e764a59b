/*
 * Reacts to one-shot device connection events by updating the fragment's snackbars, battery
 * indicator and tracking mode. Each event is consumed once through contentIfNotHandled, so an
 * already handled event does nothing. The fragment's isReconnecting flag links the states. Tapping
 * the disconnected snackbar's action sets the flag and starts scanning. DISCONNECTED is ignored
 * while the flag is set, and INITIAL clears it after toggling the snackbar and showing the battery
 * layout again.
 */
package app.pivo.android.meet.ui.screens.cast

import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.Observer

import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.meet.R
import app.pivo.android.meet.ui.viewmodel.DeviceConnectionState
import app.pivo.android.meet.util.Event
import app.pivo.android.meet.util.extensions.invisible
import app.pivo.android.meet.util.extensions.show

internal class CastFragmentDeviceConnectionStateObserver(private val fragment: CastFragment) : Observer<Event<DeviceConnectionState>> {
    override fun onChanged(event: Event<DeviceConnectionState>) {
        val state = event.contentIfNotHandled ?: return

        when (state) {
            DeviceConnectionState.INITIAL -> {
                if (fragment.isReconnecting) {
                    fragment.toggleSnackbar()
                    // view!! throws if the fragment has no view at this point.
                    fragment.view!!.findViewById<RelativeLayout>(R.id.battery_level_layout).show()
                    fragment.isReconnecting = false
                }
            }
            DeviceConnectionState.DISCONNECTED -> {
                if (fragment.isReconnecting) return
                // Tracking is switched to NONE only when some other mode is active, which avoids a
                // redundant change request.
                if (fragment.tracking != Tracking.NONE)
                    fragment.viewModel.changeTrackingType(Tracking.NONE)
                fragment.view!!.findViewById<RelativeLayout>(R.id.battery_level_layout).invisible()
                fragment.showDeviceDisconnectedSnackbar(View.OnClickListener {
                    fragment.isReconnecting = true
                    fragment.viewModel.startScanning()
                })
                // The toggle runs only while the snackbar is hidden, so a repeated disconnect does
                // not hide one that is already shown.
                if (!fragment.isSnackbarShowing)
                    fragment.toggleSnackbar()
            }
            DeviceConnectionState.SEARCHING -> fragment.showAnimatedSnackbar()
            DeviceConnectionState.CONNECTION_FAILED -> fragment.showFailedSnackbar()
            DeviceConnectionState.RECONNECTED -> fragment.showReconnectedSnackbar()
            else -> {}
        }
    }
}
