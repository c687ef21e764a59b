/*
 * Contract through which the signaling layer hands a call session its events: room join and leave,
 * SDP offers and answers, ICE candidates, notifications and knocks, and remote-control commands
 * such as arrows, zoom, brightness, exposure and gestures. It also asks the implementer for the
 * current brightness and zoom.
 */
package com.dalsanor.webrtclib.socket;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.dalsanor.webrtclib.bean.Data;
import com.dalsanor.webrtclib.bean.PivoIceServers;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.IceCandidate;

public interface ICallEvents {
    void onReceiverAnswer(String userId, String sdp);
    void onJoinedToRoom(String myId, PivoIceServers iceServers);
    /**
     * Unlike the two-argument overload, also passes the ids of peers already in the room.
     */
    void onJoinedToRoom(String myId, PivoIceServers iceServers, ArrayList<String> knownPeersInRoom);
    void onRemoteJoinToRoom(String userId);
    void onRemoteOutRoom(String userId);
    void onRemoteIceCandidate(String userId, IceCandidate candidate);
    void onRemoteIceCandidateRemove(String userId, List<IceCandidate> candidates);
    void onReceiveOffer(String userId, String sdp);
    void onSocketConnected();
    void onSocketOpenFailed(String reason);
    void onRoomSettingsRequested();
    void onNotify(Data data);
    void onKnock(Bitmap bitmap);
    void onRemoteAccessRequest(boolean isAllowed);
    void onGuestControlOff();
    void onGuestControlOn();
    void onArrowUp();
    void onArrowDown();
    void onArrowLeft();
    void onArrowRight();
    void zoomIn();
    void zoomOut();
    void unlockExposure();
    void sendRemotePress(String userId);
    void setBrightness(float ratio);
    /**
     * Getters let the signaling side read back camera state, for example to answer a remote
     * controller.
     */
    int getBrightness();
    void setZoom(double ratio);
    double getZoom();
    void exposePosition(PointF point, int previewViewWidth, int previewViewHeight);
    void onReceiveGesture(Data.GestureData data);
    void onRoomInfo(ArrayList<String> users, String domain);
    void onRoomBusy();
}
