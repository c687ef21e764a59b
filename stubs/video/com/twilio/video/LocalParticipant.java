/*
 * Stand-in for Twilio Video's LocalParticipant (plain stand-in for the video service): this device in
 * the room, with the tracks it published.
 */
package com.twilio.video;

import java.util.List;

public class LocalParticipant implements Participant {

    private final String sid;
    private final String identity;
    final ConnectOptions options;

    LocalParticipant(String sid, String identity, ConnectOptions options) {
        this.sid = sid;
        this.identity = identity;
        this.options = options;
    }

    @Override
    public String getSid() {
        return sid;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    public List<LocalAudioTrack> getLocalAudioTracks() {
        return options.audioTracks;
    }

    public List<LocalVideoTrack> getLocalVideoTracks() {
        return options.videoTracks;
    }

    public List<LocalDataTrack> getLocalDataTracks() {
        return options.dataTracks;
    }
}
