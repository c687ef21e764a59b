/*
 * Stand-in for WebRTC's SdpObserver (plain stand-in: the WebRTC fork the app was built with is native and not to be had): told when a description is made or set.
 */
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sessionDescription);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
