/*
 * Signaling operations a meeting client exposes: exchanging SDP and ICE with a peer by user id,
 * managing rooms, join permission, mute state and remote-control permission.
 */
package com.dalsanor.webrtclib.socket;

import org.webrtc.IceCandidate;

public interface IPivoMeet {
    void close();
    void sendAnswer(String userId, String sdp);
    void sendIceCandidate(String userId, IceCandidate candidate);  //send Candidates to server
    void sendOffer(String userId, String sdp);
    void joinRoom(String room);
    void getRoomInfo();
    void leaveRoom();
    void allowToJoin(boolean isAllowed);
    void sendReadyToAccept();
    void muteMic(boolean isMuted);
    void muteVideo(boolean isMuted);
    void deleteRoom();
    void grantRemoteControllerPermission(boolean isAllow);
    boolean isOpen();
    String getId();
    /**
     * Does nothing by default, for implementations that connect on their own.
     */
    default void connect(){};
}
