/*
 * Stand-in for Twilio Video's RemoteVideoTrackPublication (plain stand-in for the video service).
 */
package com.twilio.video;

public class RemoteVideoTrackPublication implements VideoTrackPublication {

    final LocalVideoTrack source;
    private final RemoteVideoTrack track = new RemoteVideoTrack();

    RemoteVideoTrackPublication(LocalVideoTrack source) {
        this.source = source;
        source.remotes.add(track);
    }

    void unlink() {
        source.remotes.remove(track);
    }

    @Override
    public String getTrackSid() {
        return "MT" + System.identityHashCode(source);
    }

    @Override
    public boolean isTrackEnabled() {
        // Reads the sender's track directly; no onVideoTrackEnabled or onVideoTrackDisabled
        // callback is fired here.
        return source.isEnabled();
    }

    @Override
    public VideoTrack getVideoTrack() {
        return track;
    }

    public RemoteVideoTrack getRemoteVideoTrack() {
        return track;
    }
}
