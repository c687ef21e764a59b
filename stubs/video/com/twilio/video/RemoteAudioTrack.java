/*
 * Stand-in for Twilio Video's RemoteAudioTrack (plain stand-in for the video service).
 */
package com.twilio.video;

public class RemoteAudioTrack extends AudioTrack {

    RemoteAudioTrack(boolean enabled) {
        super(enabled);
    }
}
