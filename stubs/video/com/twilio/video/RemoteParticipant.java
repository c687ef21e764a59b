/*
 * Stand-in for Twilio Video's RemoteParticipant (plain stand-in for the video service): another
 * participant of the room, with its tracks; its listener hears of its tracks and microphone.
 */
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public class RemoteParticipant implements Participant {

    public interface Listener {
        void onVideoTrackSubscribed(RemoteParticipant participant, RemoteVideoTrack videoTrack);

        void onDataTrackSubscribed(RemoteParticipant participant, RemoteDataTrack dataTrack);

        void onAudioTrackEnabled(RemoteParticipant participant);

        void onAudioTrackDisabled(RemoteParticipant participant);
    }

    final LocalParticipant source;
    final List<RemoteVideoTrack> videoTracks = new ArrayList<>();
    final List<RemoteDataTrack> dataTracks = new ArrayList<>();
    volatile Listener listener;

    RemoteParticipant(LocalParticipant source) {
        this.source = source;
        for (LocalVideoTrack track : source.getLocalVideoTracks()) {
            RemoteVideoTrack remote = new RemoteVideoTrack();
            track.remotes.add(remote);
            videoTracks.add(remote);
        }
        for (LocalDataTrack track : source.getLocalDataTracks()) {
            dataTracks.add(new RemoteDataTrack(track));
        }
    }

    @Override
    public String getSid() {
        return source.getSid();
    }

    @Override
    public String getIdentity() {
        return source.getIdentity();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<RemoteVideoTrack> getRemoteVideoTracks() {
        return videoTracks;
    }

    public List<RemoteDataTrack> getRemoteDataTracks() {
        return dataTracks;
    }

    void subscribe() {
        Listener current = listener;
        if (current == null) {
            return;
        }
        for (RemoteVideoTrack track : videoTracks) {
            current.onVideoTrackSubscribed(this, track);
        }
        for (RemoteDataTrack track : dataTracks) {
            current.onDataTrackSubscribed(this, track);
        }
    }

    void unlink() {
        for (LocalVideoTrack track : source.getLocalVideoTracks()) {
            track.remotes.removeAll(videoTracks);
        }
    }
}
