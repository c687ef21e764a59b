/*
 * Stand-in for Twilio Video's AudioTrackPublication (plain stand-in for the video service).
 */
package com.twilio.video;

public interface AudioTrackPublication {
    String getTrackSid();

    boolean isTrackEnabled();

    AudioTrack getAudioTrack();
}
