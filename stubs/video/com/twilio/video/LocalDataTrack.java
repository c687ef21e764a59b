/*
 * Stand-in for Twilio Video's LocalDataTrack (plain stand-in for the video service): messages sent
 * on it reach every other participant of the room it was published in.
 */
package com.twilio.video;

import android.content.Context;

import java.nio.ByteBuffer;

public class LocalDataTrack {

    volatile Room room;

    private LocalDataTrack() {
    }

    public static LocalDataTrack create(Context context) {
        return new LocalDataTrack();
    }

    /** False when the track is not in a room (or released). */
    public boolean send(String message) {
        Room current = room;
        return current != null && current.relay(this, message);
    }

    public boolean send(ByteBuffer message) {
        Room current = room;
        return current != null && current.relay(this, message);
    }

    public void release() {
        room = null;
    }
}
