/*
 * Minimal transport contract for signaling: SDP and ICE exchange, room join, and open state.
 * Connecting and message handling are optional no-op defaults.
 */
package com.dalsanor.webrtclib.socket;

import org.json.JSONObject;
import org.webrtc.IceCandidate;

public interface IWebSocket {
    void close();
    void sendAnswer(String userId, String sdp);
    void sendIceCandidate(String userId, IceCandidate candidate);  //send Candidates to server
    void sendOffer(String userId, String sdp);
    void joinRoom(String room);
    boolean isOpen();
    default void connect(){}
    /**
     * Overloads accept raw text or already-parsed JSON.
     */
    default void handleMessage(String message){}
    default void handleMessage(JSONObject message){}
}
