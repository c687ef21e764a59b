/*
 * Observes connection-failure events and shows a one-button alert with the failure description.
 * Pressing OK forces portrait orientation and then navigates up from the fragment. A repeated
 * delivery shows no dialog because getContentIfNotHandled returns nothing.
 */
package app.pivo.android.meet.ui.screens.cast

import android.content.DialogInterface
import android.content.pm.ActivityInfo

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import app.pivo.android.meet.R
import app.pivo.android.meet.ui.dialogs.DialogUtility
import app.pivo.android.meet.util.Event

import kotlin.Unit

internal class SocketConnectionFailedObserver(private val fragment: CastFragment) : Observer<Event<Unit>> {
    override fun onChanged(event: Event<Unit>) {
        // The dialog is built only when content is returned, so a null result leaves the screen
        // unchanged.
        event.getContentIfNotHandled()?.also {
            DialogUtility.showAlertDialog(
                fragment.requireContext(),
                "",
                fragment.getString(R.string.call_connection_failed_description),
                fragment.getString(R.string.btn_ok),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                        // Orientation is set before navigateUp, so the previous screen is shown in
                        // portrait.
                        fragment.requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        fragment.findNavController().navigateUp()
                    }
                })
        }
    }
}
