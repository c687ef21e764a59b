package app.pivo.android.meet.videosdk

import app.pivo.android.meet.ui.screens.call.model.GuestControlData

/**
 * Envelope of a message received from the guest on the data track.
 */
data class GuestControlWrapper(
    val type: String,
    val data: GuestControlData.Mix?
)
