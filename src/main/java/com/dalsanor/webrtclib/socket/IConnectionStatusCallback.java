/*
 * Status callback for the application layer, covering peer arrival and departure, remote-control
 * commands, notifications and peer-connection state changes.
 */
package com.dalsanor.webrtclib.socket;

import android.graphics.Bitmap;

import com.dalsanor.webrtclib.bean.Data;

import org.webrtc.PeerConnection;

public interface IConnectionStatusCallback {
    void onNewPeerJoined();
    void onPeerOutRoom();
    void onKnock(Bitmap bitmap);
    void onRemoteAccessRequest(boolean isAllowed);
    void onGuestControlOff();
    void onGuestControlOn();
    void onArrowUp();
    void onArrowDown();
    void onArrowLeft();
    void onArrowRight();
    void onReceiveGesture(Data.GestureData data);
    void onNotify(Data data);
    void onRoomSettingsRequested();
    /**
     * Default no-op, so implementers only override it when they handle a busy room.
     */
    default void onRoomBusy(){}
    void onConnectionChange(PeerConnection.PeerConnectionState state);
}
