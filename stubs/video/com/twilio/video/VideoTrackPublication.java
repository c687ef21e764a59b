/*
 * Stand-in for Twilio Video's VideoTrackPublication (plain stand-in for the video service).
 */
package com.twilio.video;

public interface VideoTrackPublication {
    String getTrackSid();

    boolean isTrackEnabled();

    VideoTrack getVideoTrack();
}
