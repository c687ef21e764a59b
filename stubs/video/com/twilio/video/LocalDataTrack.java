/*
 * Stand-in for Twilio Video's LocalDataTrack (plain stand-in for the video service): messages sent
 * on it reach the others in the room on their RemoteDataTrack.
 */
package com.twilio.video;

import android.content.Context;

import java.nio.ByteBuffer;

public class LocalDataTrack {

    volatile LocalParticipant participant;

    private LocalDataTrack() {
    }

    public static LocalDataTrack create(Context context) {
        return new LocalDataTrack();
    }

    /** False when the track is not published in a room (or released). */
    public boolean send(String message) {
        LocalParticipant current = participant;
        return current != null && current.relay(this, message);
    }

    public boolean send(ByteBuffer message) {
        LocalParticipant current = participant;
        return current != null && current.relay(this, message);
    }

    public void release() {
        participant = null;
    }
}
