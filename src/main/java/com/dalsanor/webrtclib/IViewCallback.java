/*
 * Receives the local stream, each remote stream by peer id, and peer closes.
 */
package com.dalsanor.webrtclib;

import org.webrtc.MediaStream;

public interface IViewCallback {
    void onSetLocalStream(MediaStream stream);
    void onAddRemoteStream(MediaStream stream, String peerId);
    void onCloseWithId(String peerId);
}
