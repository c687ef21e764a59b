/*
 * Stand-in for Twilio Video's RemoteParticipant (plain stand-in for the video service): another
 * participant of the room, as it appears here, with the tracks it published; its listener hears,
 * on the main thread, of tracks published, subscribed, unsubscribed and unpublished, and of its
 * microphone going on or off.
 */
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteParticipant implements Participant {

    public interface Listener {
        void onAudioTrackPublished(RemoteParticipant p, RemoteAudioTrackPublication pub);

        void onAudioTrackUnpublished(RemoteParticipant p, RemoteAudioTrackPublication pub);

        void onAudioTrackSubscribed(RemoteParticipant p, RemoteAudioTrackPublication pub, RemoteAudioTrack track);

        void onAudioTrackSubscriptionFailed(RemoteParticipant p, RemoteAudioTrackPublication pub, TwilioException e);

        void onAudioTrackUnsubscribed(RemoteParticipant p, RemoteAudioTrackPublication pub, RemoteAudioTrack track);

        void onVideoTrackPublished(RemoteParticipant p, RemoteVideoTrackPublication pub);

        void onVideoTrackUnpublished(RemoteParticipant p, RemoteVideoTrackPublication pub);

        void onVideoTrackSubscribed(RemoteParticipant p, RemoteVideoTrackPublication pub, RemoteVideoTrack track);

        void onVideoTrackSubscriptionFailed(RemoteParticipant p, RemoteVideoTrackPublication pub, TwilioException e);

        void onVideoTrackUnsubscribed(RemoteParticipant p, RemoteVideoTrackPublication pub, RemoteVideoTrack track);

        void onDataTrackPublished(RemoteParticipant p, RemoteDataTrackPublication pub);

        void onDataTrackUnpublished(RemoteParticipant p, RemoteDataTrackPublication pub);

        void onDataTrackSubscribed(RemoteParticipant p, RemoteDataTrackPublication pub, RemoteDataTrack track);

        void onDataTrackSubscriptionFailed(RemoteParticipant p, RemoteDataTrackPublication pub, TwilioException e);

        void onDataTrackUnsubscribed(RemoteParticipant p, RemoteDataTrackPublication pub, RemoteDataTrack track);

        void onAudioTrackEnabled(RemoteParticipant p, RemoteAudioTrackPublication pub);

        void onAudioTrackDisabled(RemoteParticipant p, RemoteAudioTrackPublication pub);

        void onVideoTrackEnabled(RemoteParticipant p, RemoteVideoTrackPublication pub);

        void onVideoTrackDisabled(RemoteParticipant p, RemoteVideoTrackPublication pub);

        default void onNetworkQualityLevelChanged(RemoteParticipant p, NetworkQualityLevel level) {
        }
    }

    final LocalParticipant source;
    private final List<RemoteAudioTrackPublication> audio = new CopyOnWriteArrayList<>();
    private final List<RemoteVideoTrackPublication> video = new CopyOnWriteArrayList<>();
    private final List<RemoteDataTrackPublication> data = new CopyOnWriteArrayList<>();
    private volatile Listener listener;
    private volatile boolean subscribed;

    RemoteParticipant(LocalParticipant source) {
        this.source = source;
        source.audioTracks.forEach(track -> audio.add(new RemoteAudioTrackPublication(track)));
        source.videoTracks.forEach(track -> video.add(new RemoteVideoTrackPublication(track)));
        source.dataTracks.forEach(track -> data.add(new RemoteDataTrackPublication(track)));
    }

    @Override
    public String getSid() {
        return source.getSid();
    }

    @Override
    public String getIdentity() {
        return source.getIdentity();
    }

    @Override
    public List<AudioTrackPublication> getAudioTracks() {
        return new ArrayList<>(audio);
    }

    @Override
    public List<VideoTrackPublication> getVideoTracks() {
        return new ArrayList<>(video);
    }

    /**
     * Fixed at level five in this stub, and onNetworkQualityLevelChanged is never called; in
     * Twilio Video the level follows the service's reports.
     */
    @Override
    public NetworkQualityLevel getNetworkQualityLevel() {
        return NetworkQualityLevel.NETWORK_QUALITY_LEVEL_FIVE;
    }

    public List<RemoteAudioTrackPublication> getRemoteAudioTracks() {
        return new ArrayList<>(audio);
    }

    public List<RemoteVideoTrackPublication> getRemoteVideoTracks() {
        return new ArrayList<>(video);
    }

    public List<RemoteDataTrackPublication> getRemoteDataTracks() {
        return new ArrayList<>(data);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void tell(java.util.function.Consumer<Listener> call) {
        Room.MAIN.post(() -> {
            Listener current = listener;
            if (current != null) {
                call.accept(current);
            }
        });
    }

    /** Subscribes to every track published so far. */
    void subscribeAll() {
        // Subscribing here happens at once and cannot fail, so no SubscriptionFailed callback is
        // ever fired; in Twilio Video a subscription can fail.
        subscribed = true;
        audio.forEach(pub -> tell(l -> l.onAudioTrackSubscribed(this, pub, pub.getRemoteAudioTrack())));
        video.forEach(pub -> tell(l -> l.onVideoTrackSubscribed(this, pub, pub.getRemoteVideoTrack())));
        data.forEach(pub -> tell(l -> l.onDataTrackSubscribed(this, pub, pub.getRemoteDataTrack())));
    }

    void published(LocalAudioTrack track) {
        RemoteAudioTrackPublication pub = new RemoteAudioTrackPublication(track);
        audio.add(pub);
        tell(l -> l.onAudioTrackPublished(this, pub));
        if (subscribed) tell(l -> l.onAudioTrackSubscribed(this, pub, pub.getRemoteAudioTrack()));
    }

    void published(LocalVideoTrack track) {
        RemoteVideoTrackPublication pub = new RemoteVideoTrackPublication(track);
        video.add(pub);
        tell(l -> l.onVideoTrackPublished(this, pub));
        if (subscribed) tell(l -> l.onVideoTrackSubscribed(this, pub, pub.getRemoteVideoTrack()));
    }

    void published(LocalDataTrack track) {
        RemoteDataTrackPublication pub = new RemoteDataTrackPublication(track);
        data.add(pub);
        tell(l -> l.onDataTrackPublished(this, pub));
        if (subscribed) tell(l -> l.onDataTrackSubscribed(this, pub, pub.getRemoteDataTrack()));
    }

    /**
     * Only video tracks can be unpublished in this stub, so onAudioTrackUnpublished and
     * onDataTrackUnpublished never fire, unlike Twilio Video, where any published track can be
     * unpublished.
     */
    void unpublished(LocalVideoTrack track) {
        for (RemoteVideoTrackPublication pub : video) {
            if (pub.source == track) {
                video.remove(pub);
                pub.unlink();
                tell(l -> l.onVideoTrackUnsubscribed(this, pub, pub.getRemoteVideoTrack()));
                tell(l -> l.onVideoTrackUnpublished(this, pub));
            }
        }
    }

    void audioChanged(LocalAudioTrack track) {
        for (RemoteAudioTrackPublication pub : audio) {
            if (pub.source == track) {
                pub.getRemoteAudioTrack().enabled = track.isEnabled();
                tell(l -> {
                    if (track.isEnabled()) l.onAudioTrackEnabled(this, pub);
                    else l.onAudioTrackDisabled(this, pub);
                });
            }
        }
    }

    void receive(LocalDataTrack track, Object message) {
        for (RemoteDataTrackPublication pub : data) {
            if (pub.getRemoteDataTrack().source == track) {
                Object copy = message instanceof java.nio.ByteBuffer ? ((java.nio.ByteBuffer) message).duplicate() : message;
                Room.MAIN.post(() -> pub.getRemoteDataTrack().receive(copy));
            }
        }
    }

    void unlink() {
        video.forEach(RemoteVideoTrackPublication::unlink);
    }
}
