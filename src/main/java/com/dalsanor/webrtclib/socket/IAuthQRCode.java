/*
 * Receives the result of an AuthQRCodeSocket connection attempt.
 */
package com.dalsanor.webrtclib.socket;

public interface IAuthQRCode {
    void onConnected();
    void onConnectionFailed();
}
