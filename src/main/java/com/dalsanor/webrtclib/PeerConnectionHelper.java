package com.dalsanor.webrtclib;

import android.content.Context;
import android.graphics.PointF;
import android.media.AudioManager;
import android.util.Log;

import com.dalsanor.webrtclib.bean.PivoIceServers;
import com.dalsanor.webrtclib.socket.IInitialConnectionCallback;
import com.dalsanor.webrtclib.socket.IPivoMeet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.AudioTrack;
import org.webrtc.CameraCapturer;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

/**
 * WebRTC side of a call: the factory, the camera capturer and the local stream, and one
 * PeerConnection per remote peer. Offers, answers and candidates go out through the signalling
 * socket; the state of each connection is reported to the initial connection callback.
 */
public class PeerConnectionHelper {

    private static final String TAG = "PeerConnectionHelper";
    private static final String STREAM_ID = "ARDAMS";
    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;
    // Quarter turns of the camera picture: a portrait phone's camera is turned once.
    private static final int VIDEO_ORIENTATION = 1;

    /**
     * One data channel per peer id, read directly by CallManager.sendData.
     */
    public Map<String, DataChannel> _dataChannelDic = new ConcurrentHashMap<>();
    private final Map<String, Peer> _connectionPeerDic = new ConcurrentHashMap<>();
    private final List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    /**
     * Peers named before the local stream exists; their connections are made once it does.
     */
    private final List<String> pendingPeers = new ArrayList<>();

    private final IPivoMeet _socket;
    private final IInitialConnectionCallback _connectEvent;
    private IViewCallback viewCallback;
    private CameraVideoCapturer.CameraEventsHandler cameraCallback;

    private Context context;
    private EglBase eglBase;
    private PeerConnectionFactory _factory;
    private MediaStream _localStream;
    private VideoTrack _localVideoTrack;
    private AudioTrack _localAudioTrack;
    private CameraCapturer captureAndroid;

    /**
     * Camera brightness 0..100 (50 is neutral) and zoom 1.0..4.0.
     */
    private int brightness = 50;
    private double zoom = 1.0;

    public PeerConnectionHelper(IPivoMeet socket, IInitialConnectionCallback connectEvent,
            PivoIceServers pivoIceServers) {
        _socket = socket;
        _connectEvent = connectEvent;
        if (pivoIceServers != null) {
            for (PivoIceServers.PivoIceServer server : pivoIceServers.iceServers) {
                if (server.urls.isEmpty()) {
                    continue;
                }
                iceServers.add(new PeerConnection.IceServer(server.urls, server.userName,
                        server.credential));
            }
        }
    }

    public void setViewCallback(IViewCallback callback) {
        viewCallback = callback;
    }

    public void setCameraCallback(CameraVideoCapturer.CameraEventsHandler callback) {
        cameraCallback = callback;
    }

    /**
     * Creates the factory and the local stream, shows the stream through the view callback, then
     * connects to the peers that were named before.
     */
    public void initContext(Context context, EglBase eglBase) {
        this.context = context;
        this.eglBase = eglBase;
        _factory = new PeerConnectionFactory();
        createLocalStream();
        if (viewCallback != null) {
            viewCallback.onSetLocalStream(_localStream);
        }
        for (String peerId : new ArrayList<>(pendingPeers)) {
            offerTo(peerId);
        }
        pendingPeers.clear();
    }

    /**
     * The local stream: microphone and the front camera, whose frames and events go to the camera
     * callback as well as to the video track.
     */
    private void createLocalStream() {
        _localStream = _factory.createLocalMediaStream(STREAM_ID);
        _localAudioTrack = _factory.createAudioTrack(AUDIO_TRACK_ID);
        _localStream.addTrack(_localAudioTrack);
        _localVideoTrack = _factory.createVideoTrack(VIDEO_TRACK_ID);
        _localStream.addTrack(_localVideoTrack);

        captureAndroid = new CameraCapturer(true, cameraCallback, _localVideoTrack);
        captureAndroid.startCapture(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_ORIENTATION);
    }

    private Peer createPeer(String peerId) {
        Peer peer = new Peer(peerId);
        peer.pc = _factory.createPeerConnection(iceServers, peer);
        peer.pc.addStream(_localStream);
        _dataChannelDic.put(peerId, peer.pc.createDataChannel(STREAM_ID));
        _connectionPeerDic.put(peerId, peer);
        return peer;
    }

    private void offerTo(String peerId) {
        Peer peer = createPeer(peerId);
        peer.pc.createOffer(peer);
    }

    // Peers already in the room: a connection and an offer for each.
    public void onJoinToRoom(ArrayList<String> peers, boolean videoEnable, int mediaType) {
        Log.d(TAG, "onJoinToRoom " + peers + " mediaType = " + mediaType);
        if (_localVideoTrack != null) {
            _localVideoTrack.setEnabled(videoEnable);
        }
        for (String peerId : peers) {
            onRemoteJoinToRoom(peerId);
        }
    }

    public void onRemoteJoinToRoom(String peerId) {
        if (_connectionPeerDic.containsKey(peerId)) {
            return;
        }
        if (_factory == null) {
            pendingPeers.add(peerId);
        } else {
            offerTo(peerId);
        }
    }

    public void onRemoteOutRoom(String peerId) {
        closePeer(peerId);
        if (viewCallback != null) {
            viewCallback.onCloseWithId(peerId);
        }
    }

    public void onReceiveOffer(String peerId, String description) {
        if (_factory == null) {
            Log.e(TAG, "Offer from " + peerId + " before the local stream exists");
            return;
        }
        Peer peer = _connectionPeerDic.get(peerId);
        if (peer == null) {
            peer = createPeer(peerId);
        }
        peer.pc.setRemoteDescription(peer,
                new SessionDescription(SessionDescription.Type.OFFER, description));
        peer.pc.createAnswer(peer);
    }

    public void onReceiverAnswer(String peerId, String sdp) {
        Peer peer = _connectionPeerDic.get(peerId);
        if (peer != null) {
            peer.pc.setRemoteDescription(peer,
                    new SessionDescription(SessionDescription.Type.ANSWER, sdp));
        }
    }

    public void onRemoteIceCandidate(String peerId, IceCandidate candidate) {
        Peer peer = _connectionPeerDic.get(peerId);
        if (peer != null) {
            peer.pc.addIceCandidate(candidate);
        }
    }

    public void onRemoteIceCandidateRemove(String peerId, List<IceCandidate> candidates) {
        Peer peer = _connectionPeerDic.get(peerId);
        if (peer != null) {
            peer.pc.removeIceCandidates(candidates.toArray(new IceCandidate[0]));
        }
    }

    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler switchHandler) {
        if (captureAndroid != null) {
            captureAndroid.switchCamera(switchHandler);
        }
    }

    // CallManager passes true to mute.
    public void toggleVideo(boolean isMuted) {
        if (_localVideoTrack != null) {
            _localVideoTrack.setEnabled(!isMuted);
        }
    }

    public void toggleMute(boolean isMuted) {
        if (_localAudioTrack != null) {
            _localAudioTrack.setEnabled(!isMuted);
        }
    }

    public void toggleSpeaker(boolean enable) {
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(enable);
        }
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
        if (captureAndroid != null) {
            captureAndroid.setBrightness(brightness);
        }
    }

    public int getBrightness() {
        return brightness;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
        if (captureAndroid != null) {
            captureAndroid.setZoom(zoom);
        }
    }

    public double getZoom() {
        return zoom;
    }

    public void exposePosition(PointF point, int previewWidth, int previewHeight) {
        if (captureAndroid != null) {
            captureAndroid.exposePosition(point, previewWidth, previewHeight);
        }
    }

    public void unlockExposure() {
        if (captureAndroid != null) {
            captureAndroid.unlockExposure();
        }
    }

    private void closePeer(String peerId) {
        Peer peer = _connectionPeerDic.remove(peerId);
        _dataChannelDic.remove(peerId);
        if (peer != null) {
            peer.pc.close();
        }
    }

    /**
     * Closes every connection, then stops the camera and frees the factory.
     */
    public void exitRoom() {
        for (String peerId : new ArrayList<>(_connectionPeerDic.keySet())) {
            closePeer(peerId);
        }
        pendingPeers.clear();
        if (captureAndroid != null) {
            captureAndroid.stopCapture();
            captureAndroid = null;
        }
        if (_factory != null) {
            _factory.dispose();
            _factory = null;
        }
    }

    /**
     * One remote peer: its connection and the observers of its descriptions and state.
     */
    private class Peer implements SdpObserver, PeerConnection.Observer {
        private final String peerId;
        private PeerConnection pc;

        Peer(String peerId) {
            this.peerId = peerId;
        }

        // Local offer or answer: applied here and sent to the peer.
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            pc.setLocalDescription(this, sdp);
            if (sdp.type == SessionDescription.Type.OFFER) {
                _socket.sendOffer(peerId, sdp.description);
            } else {
                _socket.sendAnswer(peerId, sdp.description);
            }
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            Log.e(TAG, "onCreateFailure " + peerId + ": " + error);
        }

        @Override
        public void onSetFailure(String error) {
            Log.e(TAG, "onSetFailure " + peerId + ": " + error);
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            _socket.sendIceCandidate(peerId, candidate);
        }

        @Override
        public void onAddStream(MediaStream stream) {
            if (viewCallback != null) {
                viewCallback.onAddRemoteStream(stream, peerId);
            }
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            _dataChannelDic.put(peerId, dataChannel);
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState state) {
            Log.d(TAG, "onConnectionChange " + peerId + ": " + state);
            if (_connectEvent != null) {
                _connectEvent.onConnectionChange(state);
            }
        }
    }
}
