/*
 * Stand-in for Twilio Video's LocalVideoTrackPublication (plain stand-in for the video service).
 */
package com.twilio.video;

public class LocalVideoTrackPublication implements VideoTrackPublication {

    private final LocalVideoTrack track;

    LocalVideoTrackPublication(LocalVideoTrack track) {
        this.track = track;
    }

    @Override
    public String getTrackSid() {
        // The sid is made from the track's identity hash here, not given by a service.
        return "MT" + System.identityHashCode(track);
    }

    @Override
    public boolean isTrackEnabled() {
        return track.isEnabled();
    }

    @Override
    public VideoTrack getVideoTrack() {
        return track;
    }
}
