/*
 * Stand-in for Twilio Video's LocalAudioTrackPublication (plain stand-in for the video service).
 */
package com.twilio.video;

public class LocalAudioTrackPublication implements AudioTrackPublication {

    private final LocalAudioTrack track;

    LocalAudioTrackPublication(LocalAudioTrack track) {
        this.track = track;
    }

    @Override
    public String getTrackSid() {
        // Made from the track's identity hash, not assigned by Twilio.
        return "MT" + System.identityHashCode(track);
    }

    @Override
    public boolean isTrackEnabled() {
        return track.isEnabled();
    }

    @Override
    public AudioTrack getAudioTrack() {
        return track;
    }
}
