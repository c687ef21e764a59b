package com.dalsanor.webrtclib.socket;

import java.util.ArrayList;

import org.webrtc.IceCandidate;

/**
 * Signalling events that PresenterSocket reports: socket state, the join result, peers coming and
 * going, and the offers, answers and candidates relayed from the receiver.
 */
public interface ISignalingEvents {
    void onSocketOpen();
    void onSocketOpenFailed(String reason);
    void onRoomBusy();
    void onJoinToRoom(ArrayList<String> peers, String myId);
    void onRemoteJoinToRoom(String peerId);
    void onRemoteOutRoom(String peerId);
    void onReceiveOffer(String peerId, String sdp);
    void onReceiverAnswer(String peerId, String sdp);
    void onRemoteIceCandidate(String peerId, IceCandidate candidate);
}
