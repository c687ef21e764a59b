/*
 * Stand-in for Twilio Video's RemoteAudioTrackPublication (plain stand-in for the video service).
 */
package com.twilio.video;

public class RemoteAudioTrackPublication implements AudioTrackPublication {

    final LocalAudioTrack source;
    private final RemoteAudioTrack track;

    RemoteAudioTrackPublication(LocalAudioTrack source) {
        this.source = source;
        this.track = new RemoteAudioTrack(source.isEnabled());
    }

    @Override
    public String getTrackSid() {
        // The sid is made from the source track's identity hash here, not given by the service.
        return "MT" + System.identityHashCode(source);
    }

    @Override
    public boolean isTrackEnabled() {
        return track.isEnabled();
    }

    @Override
    public AudioTrack getAudioTrack() {
        return track;
    }

    public RemoteAudioTrack getRemoteAudioTrack() {
        return track;
    }
}
