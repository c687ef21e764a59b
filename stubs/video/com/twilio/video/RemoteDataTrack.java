/*
 * Stand-in for Twilio Video's RemoteDataTrack (plain stand-in for the video service): another
 * participant's data track; its messages reach the listener on the main thread.
 */
package com.twilio.video;

import java.nio.ByteBuffer;

public class RemoteDataTrack {

    public interface Listener {
        void onMessage(RemoteDataTrack remoteDataTrack, ByteBuffer messageBuffer);

        void onMessage(RemoteDataTrack remoteDataTrack, String message);
    }

    final LocalDataTrack source;
    private volatile Listener listener;

    RemoteDataTrack(LocalDataTrack source) {
        this.source = source;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    void receive(Object message) {
        Listener current = listener;
        if (current == null) {
            return;
        }
        if (message instanceof String) {
            current.onMessage(this, (String) message);
        } else {
            current.onMessage(this, ((ByteBuffer) message).duplicate());
        }
    }
}
