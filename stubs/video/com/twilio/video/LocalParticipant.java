/*
 * Stand-in for Twilio Video's LocalParticipant (plain stand-in for the video service): this device in
 * the room, with the tracks it publishes; what it publishes, unpublishes or sends reaches the others.
 */
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalParticipant implements Participant {

    private final String sid;
    private final String identity;
    private final Room room;
    final List<LocalAudioTrack> audioTracks = new CopyOnWriteArrayList<>();
    final List<LocalVideoTrack> videoTracks = new CopyOnWriteArrayList<>();
    final List<LocalDataTrack> dataTracks = new CopyOnWriteArrayList<>();

    LocalParticipant(String sid, String identity, Room room) {
        this.sid = sid;
        this.identity = identity;
        this.room = room;
    }

    @Override
    public String getSid() {
        return sid;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    @Override
    public List<AudioTrackPublication> getAudioTracks() {
        List<AudioTrackPublication> publications = new ArrayList<>();
        for (LocalAudioTrack track : audioTracks) {
            publications.add(new LocalAudioTrackPublication(track));
        }
        return publications;
    }

    @Override
    public List<VideoTrackPublication> getVideoTracks() {
        List<VideoTrackPublication> publications = new ArrayList<>();
        for (LocalVideoTrack track : videoTracks) {
            publications.add(new LocalVideoTrackPublication(track));
        }
        return publications;
    }

    @Override
    public NetworkQualityLevel getNetworkQualityLevel() {
        // Always level five in this stub, whatever the connection; in Twilio Video the level comes
        // from the service's network quality reports.
        return NetworkQualityLevel.NETWORK_QUALITY_LEVEL_FIVE;
    }

    /**
     * Always returns true in this stub, even for a track already published, which is then listed
     * twice.
     */
    public boolean publishTrack(LocalAudioTrack track) {
        track.participant = this;
        audioTracks.add(track);
        room.mirrors().forEach(mirror -> mirror.published(track));
        return true;
    }

    public boolean publishTrack(LocalVideoTrack track) {
        videoTracks.add(track);
        room.mirrors().forEach(mirror -> mirror.published(track));
        return true;
    }

    public boolean publishTrack(LocalDataTrack track) {
        track.participant = this;
        dataTracks.add(track);
        room.mirrors().forEach(mirror -> mirror.published(track));
        return true;
    }

    public boolean unpublishTrack(LocalVideoTrack track) {
        boolean removed = videoTracks.remove(track);
        room.mirrors().forEach(mirror -> mirror.unpublished(track));
        return removed;
    }

    void audioChanged(LocalAudioTrack track) {
        room.mirrors().forEach(mirror -> mirror.audioChanged(track));
    }

    boolean relay(LocalDataTrack track, Object message) {
        room.mirrors().forEach(mirror -> mirror.receive(track, message));
        return room.getState() == Room.State.CONNECTED;
    }
}
