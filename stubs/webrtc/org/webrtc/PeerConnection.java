/*
 * Stand-in for WebRTC's PeerConnection (plain stand-in: the WebRTC fork the app was built with is
 * native and not to be had). It makes offers and answers whose SDP names its session, streams and
 * data channels; setting a local description offers one host candidate; once both descriptions are
 * set and a remote candidate is added it is CONNECTED. If the peer is another PeerConnection in
 * this process, the data channels of the same label are joined and the peer's streams arrive
 * (onAddStream) carrying its video frames; a peer elsewhere just gets the descriptions and
 * candidates that the signalling carries. Removing every remote candidate of a connected peer leaves
 * it no path: it FAILED. The observer is called on one signalling thread.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike WebRTC, which gathers candidates, runs connectivity checks and parses full SDP, this stub
 * connects peers in the same process once both descriptions and one remote candidate are set, with
 * no network check; the ICE servers it is created with are ignored.
 */
public class PeerConnection {

    public enum PeerConnectionState {
        NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onConnectionChange(PeerConnectionState newState);

        void onAddStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);
    }

    private static final Map<String, PeerConnection> SESSIONS = new ConcurrentHashMap<>();
    private static final ExecutorService SIGNALING = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "signaling");
        thread.setDaemon(true);
        return thread;
    });

    private final Observer observer;
    private final String session = UUID.randomUUID().toString();
    private final List<MediaStream> localStreams = new CopyOnWriteArrayList<>();
    private final List<DataChannel> channels = new CopyOnWriteArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private final List<String> remoteCandidates = new CopyOnWriteArrayList<>();
    private volatile PeerConnectionState state = PeerConnectionState.NEW;

    PeerConnection(Observer observer) {
        this.observer = observer;
        SESSIONS.put(session, this);
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    public DataChannel createDataChannel(String label) {
        DataChannel channel = new DataChannel(label);
        channels.add(channel);
        return channel;
    }

    public void createOffer(SdpObserver sdpObserver) {
        SIGNALING.execute(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp())));
    }

    public void createAnswer(SdpObserver sdpObserver) {
        SIGNALING.execute(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("No remote offer to answer.");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp()));
            }
        });
    }

    /**
     * The SDP written here has only the version, origin and msid-semantic lines, with no m= media
     * sections, unlike the SDP WebRTC produces.
     */
    private String sdp() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + session + " 2 IN IP4 127.0.0.1\r\n");
        for (MediaStream stream : localStreams) {
            sdp.append("a=msid-semantic: WMS ").append(stream.getId()).append("\r\n");
        }
        return sdp.toString();
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        SIGNALING.execute(() -> {
            if (state == PeerConnectionState.CLOSED) {
                sdpObserver.onSetFailure("Closed.");
                return;
            }
            localDescription = description;
            sdpObserver.onSetSuccess();
            // Offers one fixed loopback host candidate, where WebRTC gathers candidates from the
            // device's interfaces and the ICE servers.
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
            changeState(PeerConnectionState.CONNECTING);
            connectIfReady();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        SIGNALING.execute(() -> {
            // Any text beginning with v=0 is taken, where WebRTC parses the whole SDP and rejects
            // a malformed one.
            if (state == PeerConnectionState.CLOSED || description.description == null
                    || !description.description.startsWith("v=0")) {
                sdpObserver.onSetFailure("Cannot set the remote description.");
                return;
            }
            remoteDescription = description;
            sdpObserver.onSetSuccess();
            connectIfReady();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        SIGNALING.execute(() -> {
            remoteCandidates.add(candidate.sdp);
            connectIfReady();
        });
        return true;
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        SIGNALING.execute(() -> {
            for (IceCandidate candidate : candidates) {
                remoteCandidates.remove(candidate.sdp);
            }
            if (state == PeerConnectionState.CONNECTED && remoteCandidates.isEmpty()) {
                changeState(PeerConnectionState.FAILED);
            }
        });
        return true;
    }

    public PeerConnectionState connectionState() {
        return state;
    }

    public void close() {
        SIGNALING.execute(() -> {
            SESSIONS.remove(session);
            for (DataChannel channel : channels) {
                channel.close();
            }
            changeState(PeerConnectionState.CLOSED);
        });
    }

    private void changeState(PeerConnectionState newState) {
        if (state != newState && state != PeerConnectionState.CLOSED) {
            state = newState;
            observer.onConnectionChange(newState);
        }
    }

    private void connectIfReady() {
        if (state == PeerConnectionState.CONNECTED || localDescription == null || remoteDescription == null
                || remoteCandidates.isEmpty()) {
            return;
        }
        changeState(PeerConnectionState.CONNECTED);
        List<String> streamIds = new ArrayList<>();
        String remoteSession = null;
        for (String line : remoteDescription.description.split("\r\n")) {
            if (line.startsWith("o=- ")) {
                remoteSession = line.split(" ")[1];
            } else if (line.startsWith("a=msid-semantic: WMS ")) {
                streamIds.add(line.substring("a=msid-semantic: WMS ".length()));
            }
        }
        PeerConnection peer = remoteSession == null ? null : SESSIONS.get(remoteSession);
        for (String id : streamIds) {
            MediaStream stream = new MediaStream(id);
            // Each remote stream gets only a video track and no audio track, though WebRTC's
            // remote streams also carry their audio tracks.
            VideoTrack track = new VideoTrack(id + "-video");
            stream.addTrack(track);
            if (peer != null) {
                for (MediaStream source : peer.localStreams) {
                    if (source.getId().equals(id) && !source.videoTracks.isEmpty()) {
                        source.videoTracks.get(0).addSink(track::deliver);
                    }
                }
            }
            observer.onAddStream(stream);
        }
        for (DataChannel channel : channels) {
            if (peer != null) {
                DataChannel other = peer.channelFor(channel.label());
                channel.partner = other;
                other.partner = channel;
            }
            channel.setState(DataChannel.State.OPEN);
        }
    }

    private synchronized DataChannel channelFor(String label) {
        for (DataChannel channel : channels) {
            if (channel.label().equals(label)) {
                return channel;
            }
        }
        DataChannel channel = createDataChannel(label);
        channel.setState(DataChannel.State.OPEN);
        observer.onDataChannel(channel);
        return channel;
    }
}
