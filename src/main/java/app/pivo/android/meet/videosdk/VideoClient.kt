package app.pivo.android.meet.videosdk

import android.content.Context

import com.twilio.video.ConnectOptions
import com.twilio.video.LocalDataTrack
import com.twilio.video.Room
import com.twilio.video.Video

/**
 * Connects to a video room with the host's access token. The data track goes with the connection;
 * the camera and microphone tracks are published once the room is connected.
 */
class VideoClient(private val context: Context) {

    fun connect(
        token: String,
        roomName: String,
        dataTracks: List<LocalDataTrack>,
        roomListener: Room.Listener
    ): Room {
        val connectOptions = ConnectOptions.Builder(token)
            .roomName(roomName)
            .dataTracks(dataTracks)
            .build()
        return Video.connect(context, connectOptions, roomListener)
    }
}
