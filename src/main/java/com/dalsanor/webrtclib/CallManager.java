/*
 * Drives one call session by owning a signaling socket and a PeerConnectionHelper, and by
 * receiving the socket's ICallEvents. The required order is init, which stores the URL, namespace,
 * token and callback, then connect, which builds the socket. onSocketConnected then joins the
 * room, and onJoinedToRoom creates the helper from the server's ICE servers and reports success.
 * Callers must wait for that success before setCallback, setCameraCallback or startMeeting do
 * anything, since each is a no-op while the helper is null. Most socket events are posted to a
 * main-looper Handler before they touch the helper or the UI callback, and exitRoom clears both
 * the socket and the helper.
 */
package com.dalsanor.webrtclib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalsanor.webrtclib.bean.CallType;
import com.dalsanor.webrtclib.bean.Data;
import com.dalsanor.webrtclib.bean.PivoIceServers;
import com.dalsanor.webrtclib.socket.ICallEvents;
import com.dalsanor.webrtclib.socket.IConnectionStatusCallback;
import com.dalsanor.webrtclib.socket.IInitialConnectionCallback;
import com.dalsanor.webrtclib.socket.IPivoMeet;
import com.dalsanor.webrtclib.socket.PivoMeetSocket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;

/**
 * 控制层
 */
public class CallManager implements ICallEvents {

    private static final String TAG = "CallManager";
    private IInitialConnectionCallback _connectEvent;
    private PeerConnectionHelper _peerHelper;

    /**
     * True for any nonzero media type; it is stored at connect and handed to the helper when peers
     * are joined.
     */
    private boolean _videoEnable;
    private static final double ZOOM_SCALE_1_00 = 1.0;
    private int _mediaType;
    private IPivoMeet mSocket;
    /**
     * Work posted here runs on the main thread, whatever thread delivered the socket event.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String roomName;
    private Context context;
    private IConnectionStatusCallback connectionStatusCallback;
    private String accessToken;
    private String socketUrl;
    private String namespace;
    private CallType callType;

    public CallManager(Context context) {
        this.context = context;
    }

    /**
     * Replaces the context that startMeeting later hands to the helper.
     */
    public void initContext(Context context) {
        this.context = context;
    }

    /**
     * Only stores values; connect reads them to build the socket, so calling connect first would
     * pass nulls to PivoMeetSocket.
     */
    public void init(CallType callType, String url, String namespace,
            String token, IInitialConnectionCallback callback) {
        accessToken = token;
        socketUrl = url;
        this.namespace = namespace;
        this.callType = callType;
        _connectEvent = callback;
    }

    // 连接信令服务器
    public void connect(int mediaType, String roomName) {
        // Calling connect while a socket exists closes it and releases the helper instead of
        // reconnecting. A further call opens a fresh socket.
        if (mSocket == null) {
            // A media type of 0 disables video, and any other value, for example 1, enables it.
            _videoEnable = (mediaType != 0);
            _mediaType = mediaType;
            this.roomName = roomName;
            // This object is passed as the event listener, so every socket callback below arrives
            // here.
            mSocket = new PivoMeetSocket(socketUrl, namespace, accessToken,
                    this.roomName, this, callType);
            // 连接信令服务器，监听常用事件
            mSocket.connect();
        } else {
            mSocket.close();
            mSocket = null;
            if (_peerHelper != null) {
                _peerHelper.exitRoom();
            }
            _peerHelper = null;
        }
    }

    /**
     * Called from both onJoinedToRoom overloads; each call assigns a new helper bound to the
     * current socket, the connect callback and the ICE servers from the join reply.
     */
    private void initializeIceServers(PivoIceServers pivoIceServers) {
        // 初始化PeerConnection连接类
        Log.d(TAG, "Initializing new PeerConnectionHelper()");
        _peerHelper = new PeerConnectionHelper(mSocket, _connectEvent, pivoIceServers);
    }

    // set p2p webrtc callback
    public void setCallback(IViewCallback callback) {
        // Does nothing before onJoinedToRoom has created the helper, and a new helper made by a
        // later join does not inherit this callback.
        if (_peerHelper != null) {
            _peerHelper.setViewCallback(callback);
        }
    }

    // set camera callback
    public void setCameraCallback(
            CameraVideoCapturer.CameraEventsHandler callback) {
        if (_peerHelper != null) {
            _peerHelper.setCameraCallback(callback);
        }
    }

    public void setConnectionStatusCallback(IConnectionStatusCallback callback) {
        this.connectionStatusCallback = callback;
    }

    /**
     * Starts local media setup with the stored context and the shared EGL context; it is a no-op
     * until the join has created the helper.
     */
    public void startMeeting(EglBase rootEglBase) {
        if (_peerHelper != null) {
            _peerHelper.initContext(context, rootEglBase);
        }
    }

    public void deleteRoom() {
        if (mSocket != null) {
            mSocket.deleteRoom();
        }
    }

    public void allowToJoin(boolean allow) {
        if (mSocket != null) {
            mSocket.allowToJoin(allow);
        }
    }

    /**
     * Only reached through onSocketConnected, which posts it to the main thread and uses the room
     * name saved by connect.
     */
    private void joinRoom() {
        if (mSocket != null) {
            mSocket.joinRoom(roomName);
        }
    }

    public void grantRemoteControllerPermission(boolean allow) {
        if (mSocket != null) {
            mSocket.grantRemoteControllerPermission(allow);
        }
    }

    public void switchCamera(
            CameraVideoCapturer.CameraSwitchHandler switchHandler) {
        if (_peerHelper != null) {
            _peerHelper.switchCamera(switchHandler);
        }
    }

    /**
     * Mutes the local track and separately tells the server; each half is skipped on its own when
     * its object is null.
     */
    public void muteVideo(boolean isMuted) {
        Log.e(TAG, "MUTING VIDEO isMuted = " + isMuted);
        if (_peerHelper != null) {
            _peerHelper.toggleVideo(isMuted);
        }
        if (mSocket != null) {
            mSocket.muteVideo(isMuted);
        }
    }

    public void muteAudio(boolean isMuted) {
        if (_peerHelper != null) {
            _peerHelper.toggleMute(isMuted);
        }
        if (mSocket != null) {
            mSocket.muteMic(isMuted);
        }
    }

    public void toggleSpeaker(boolean enable) {
        if (_peerHelper != null) {
            _peerHelper.toggleSpeaker(enable);
        }
    }

    // Disconnect from remote resources, dispose of local resources, and exit.
    public void exitRoom() {

        // 先退出房间，再断开socket
        if (null != mSocket) {
            mSocket.leaveRoom();
        }

        if (null != mSocket) {
            mSocket.close();
            mSocket = null;
        }

        // The helper is released after the socket is closed, and both fields end as null, so a
        // later connect starts fresh.
        if (_peerHelper != null) {
            _peerHelper.exitRoom();
            _peerHelper = null;
        }
    }

    // Send a message through the data channel
    public void sendData(String msg) {
        // Sends to every peer channel that is OPEN. Closed or connecting channels are skipped
        // without retry or error, and so is every message outside a room.
        if (_peerHelper == null) {
            return;
        }
        // Reads the helper's per-peer channel map directly, and each entry is one peer's channel.
        for (Map.Entry<String, DataChannel> entry : _peerHelper._dataChannelDic
                .entrySet()) {
            DataChannel dataChannel = entry.getValue();
            if (dataChannel != null) {
                if (dataChannel.state() == DataChannel.State.OPEN) {
                    // Bytes use the platform default charset, and the false flag sends the buffer
                    // as a text message, not binary.
                    ByteBuffer msgBuffer = ByteBuffer.wrap(msg.getBytes());
                    dataChannel.send(new DataChannel.Buffer(msgBuffer, false));
                }
            }
        }
    }

    @Override
    public void sendRemotePress(String userId) {
    }

    // -----Implement ICallEvents events----------------------------------------
    @Override
    public void onSocketConnected() {

        // 加入房间
        handler.post(this::joinRoom);
    }

    @Override
    public void onSocketOpenFailed(final String error) {
        // Three cases: with no socket, only the helper is exited and onFailed is not called. With
        // an open socket, it is closed and nulled, then onFailed is called. With a socket that is
        // not open, onFailed is called and the socket is kept.
        handler.post(() -> {
            if (mSocket == null || mSocket.isOpen()) {
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                    _connectEvent.onFailed(error);
                } else {
                    if (_peerHelper != null) {
                        _peerHelper.exitRoom();
                    }
                }

            } else {
                _connectEvent.onFailed(error);
            }
        });
    }

    @Override
    public void onRoomInfo(ArrayList<String> peers, String domain) {
        // The domain argument is ignored; only the peer list is used to start connections.
        handler.post(() -> {
            if (_peerHelper != null) {
                _peerHelper.onJoinToRoom(peers, _videoEnable, _mediaType);
            }
        });
    }

    @Override
    public void onRoomBusy() {

        // Unlike most events, this one is not posted, so the UI callback runs on the thread that
        // delivered it.
        if (connectionStatusCallback != null) {
            connectionStatusCallback.onRoomBusy();
        }

    }

    @Override
    public void onJoinedToRoom(String member, PivoIceServers iceServers) {

        // Runs on the delivering thread, not the handler, so the helper exists before onSuccess
        // returns to the caller.
        this.initializeIceServers(iceServers);
        if (_connectEvent != null) {
            _connectEvent.onSuccess();
        }
    }

    @Override
    public void onJoinedToRoom(String member, PivoIceServers iceServers,
            ArrayList<String> peers) {

        this.initializeIceServers(iceServers);
        if (_connectEvent != null) {
            _connectEvent.onSuccess();
        }

        // Posted after the helper was created above, so the posted task sees the new helper and
        // connects to the listed peers.
        handler.post(() -> {
            if (_peerHelper != null) {
                _peerHelper.onJoinToRoom(peers, _videoEnable, _mediaType);
            }
        });
    }

    @Override
    public void onReceiveGesture(Data.GestureData gestureData) {
        // Forwarded as is on the delivering thread, with nothing posted to the handler.
        if (connectionStatusCallback != null) {
            connectionStatusCallback.onReceiveGesture(gestureData);
        }
    }

    @Override
    public void onRemoteAccessRequest(boolean isAllowed) {
        if (connectionStatusCallback != null) {
            connectionStatusCallback.onRemoteAccessRequest(isAllowed);
        }
    }

    @Override
    public void onGuestControlOn() {
        if (connectionStatusCallback != null) {
            connectionStatusCallback.onGuestControlOn();
        }
    }

    @Override
    public void onGuestControlOff() {
        if (connectionStatusCallback != null) {
            connectionStatusCallback.onGuestControlOff();
        }
    }

    @Override
    public void onKnock(Bitmap bitmap) {
        if (connectionStatusCallback != null) {
            connectionStatusCallback.onKnock(bitmap);
        }
    }

    @Override
    public void onRoomSettingsRequested() {
        if (connectionStatusCallback != null) {
            connectionStatusCallback.onRoomSettingsRequested();
        }
    }

    @Override
    public void onNotify(Data data) {
        if (connectionStatusCallback != null) {
            connectionStatusCallback.onNotify(data);
        }
    }

    @Override
    public void onRemoteJoinToRoom(String member) {

        Log.e(TAG, "onRemoteJoined()");
        // On the main thread, the server is told this side is ready, then the helper adds the
        // member, then the UI learns a peer joined.
        handler.post(() -> {

            if (mSocket != null) {
                mSocket.sendReadyToAccept();
            }
            if (_peerHelper != null) {
                _peerHelper.onRemoteJoinToRoom(member);
            }

            if (connectionStatusCallback != null) {
                connectionStatusCallback.onNewPeerJoined();
            }
        });

    }

    @Override
    public void onRemoteIceCandidate(String peerId, final IceCandidate candidate) {
        // Candidates are routed by peer id; one arriving before the helper exists is dropped.
        handler.post(() -> {
            if (_peerHelper != null) {
                _peerHelper.onRemoteIceCandidate(peerId, candidate);
            }
        });
    }

    @Override
    public void onRemoteIceCandidateRemove(final String peerId,
            final List<IceCandidate> candidates) {
        handler.post(() -> {
            if (_peerHelper != null) {
                _peerHelper.onRemoteIceCandidateRemove(peerId, candidates);
            }
        });
    }

    @Override
    public void setBrightness(float brightness) {
        // Scales a fraction to a whole percentage, dropping any remainder; 0.755 becomes 75.
        int readjustedBrightness = (int) (brightness * 100);
        if (_peerHelper != null) {
            _peerHelper.setBrightness(readjustedBrightness);
        }
    }

    @Override
    public int getBrightness() {
        // With no helper, 50 is reported, which is the value a setBrightness(0.5) would store.
        return _peerHelper != null ? _peerHelper.getBrightness() : 50;
    }

    @Override
    public void setZoom(double scale) {
        if (_peerHelper != null) {
            _peerHelper.setZoom(scale);
        }
    }

    @Override
    public double getZoom() {
        // With no helper, the base 1.0 scale is reported.
        return _peerHelper != null
                ? _peerHelper.getZoom()
                : ZOOM_SCALE_1_00;
    }

    @Override
    public void exposePosition(PointF point, int width, int height) {
        if (_peerHelper != null) {
            _peerHelper.exposePosition(point, width, height);
        }
    }

    @Override
    public void unlockExposure() {
        if (_peerHelper != null) {
            _peerHelper.unlockExposure();
        }
    }

    @Override
    public void zoomIn() {
        // Exact equality stops at the cap. Otherwise it steps by 0.5 and clamps, so 3.7 becomes
        // min(4.2, 4.0) = 4.0.
        if (getZoom() == 4.f)
            return;

        setZoom(Math.min(getZoom() + .5, 4.f));
    }

    @Override
    public void zoomOut() {
        // Steps down by 0.5 and clamps at 1.0; 1.3 becomes max(0.8, 1.0) = 1.0.
        if (getZoom() == ZOOM_SCALE_1_00)
            return;

        setZoom(Math.max(getZoom() - .5, ZOOM_SCALE_1_00));
    }

    @Override
    public void onArrowDown() {
        // The arrow events are posted so that the UI callback runs on the main thread.
        handler.post(() -> {
            if (connectionStatusCallback != null) {
                connectionStatusCallback.onArrowDown();
            }
        });
    }

    @Override
    public void onArrowUp() {
        handler.post(() -> {
            if (connectionStatusCallback != null) {
                connectionStatusCallback.onArrowUp();
            }
        });
    }

    @Override
    public void onArrowRight() {
        handler.post(() -> {
            if (connectionStatusCallback != null) {
                connectionStatusCallback.onArrowRight();
            }
        });
    }

    @Override
    public void onArrowLeft() {
        handler.post(() -> {
            if (connectionStatusCallback != null) {
                connectionStatusCallback.onArrowLeft();
            }
        });
    }

    @Override
    public void onRemoteOutRoom(String member) {
        // The helper drops the member's connection before the UI hears that a peer left.
        handler.post(() -> {
            if (_peerHelper != null) {
                _peerHelper.onRemoteOutRoom(member);
            }

            if (connectionStatusCallback != null) {
                connectionStatusCallback.onPeerOutRoom();
            }
        });
    }

    @Override
    public void onReceiveOffer(String peerId, String description) {
        // The SDP offer is handled on the main thread for the given peer, and is ignored if no
        // helper exists yet.
        handler.post(() -> {
            if (_peerHelper != null) {
                _peerHelper.onReceiveOffer(peerId, description);
            }
        });
    }

    @Override
    public void onReceiverAnswer(String peerId, String sdp) {
        // Same routing as offers, so an answer is dropped if the helper was already released.
        handler.post(() -> {
            if (_peerHelper != null) {
                _peerHelper.onReceiverAnswer(peerId, sdp);
            }
        });
    }
}
