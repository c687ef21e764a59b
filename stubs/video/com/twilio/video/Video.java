/*
 * Stand-in for Twilio Video's entry point (plain stand-in: the real service needs its native media
 * engine and cloud). Rooms live in this process: every client that connects with a token to the
 * same room name meets the others there, so a test joins a guest by connecting a second time.
 */
package com.twilio.video;

import android.content.Context;

public class Video {

    public static Room connect(Context context, ConnectOptions connectOptions, Room.Listener listener) {
        Room room = new Room(connectOptions, listener);
        room.join();
        return room;
    }
}
