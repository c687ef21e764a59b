/*
 * Stand-in for Twilio Video's RemoteDataTrackPublication (plain stand-in for the video service).
 */
package com.twilio.video;

public class RemoteDataTrackPublication {

    private final RemoteDataTrack track;

    RemoteDataTrackPublication(LocalDataTrack source) {
        this.track = new RemoteDataTrack(source);
    }

    public String getTrackSid() {
        return "MT" + System.identityHashCode(track.source);
    }

    public RemoteDataTrack getRemoteDataTrack() {
        return track;
    }
}
