/*
 * Stand-in for Twilio Video's Participant (plain stand-in for the video service).
 */
package com.twilio.video;

import java.util.List;

public interface Participant {
    String getSid();

    String getIdentity();

    List<AudioTrackPublication> getAudioTracks();

    List<VideoTrackPublication> getVideoTracks();

    NetworkQualityLevel getNetworkQualityLevel();
}
