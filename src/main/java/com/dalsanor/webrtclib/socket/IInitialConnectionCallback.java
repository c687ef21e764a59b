/*
 * Reports whether initial setup succeeded or failed; state-change updates are optional through a
 * no-op default.
 */
package com.dalsanor.webrtclib.socket;

import org.webrtc.PeerConnection;

public interface IInitialConnectionCallback {
    void onSuccess();
    void onFailed(String reason);
    default void onConnectionChange(PeerConnection.PeerConnectionState state){}
}
