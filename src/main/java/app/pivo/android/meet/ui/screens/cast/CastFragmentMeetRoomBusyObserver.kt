/*
 * Shows a dialog with the room-full message when a busy event arrives. On OK it forces portrait
 * orientation and navigates back up. An event that was already handled yields null from
 * contentIfNotHandled, so no second dialog opens.
 */
package app.pivo.android.meet.ui.screens.cast

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import app.pivo.android.meet.R
import app.pivo.android.meet.util.Event

internal class CastFragmentMeetRoomBusyObserver(private val fragment: CastFragment) : Observer<Event<Unit>> {
    override fun onChanged(event: Event<Unit>) {
        event.contentIfNotHandled?.let {
            val message = fragment.getString(R.string.call_room_full_text)
            fragment.showDialog(title = "", message = message, onOkClick = {
                fragment.requireActivity().requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                fragment.findNavController().navigateUp()
            })
        }
    }
}
