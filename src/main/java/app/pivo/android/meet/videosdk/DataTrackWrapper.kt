package app.pivo.android.meet.videosdk

/**
 * Envelope of a message sent on the data track: {"type": ..., "data": ...}.
 */
data class DataTrackWrapper(
    val type: String,
    val data: Any?
)
