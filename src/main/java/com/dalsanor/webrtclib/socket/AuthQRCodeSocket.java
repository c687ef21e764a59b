/*
 * Opens a short-lived Socket.IO connection to a namespace on the domain given by QRCodeData,
 * sending the access token and room id as query parameters, and reports the outcome to an
 * IAuthQRCode listener. The constructor builds the socket and registers listeners; the caller must
 * then call connect(). A successful connect notifies the listener, detaches every listener and
 * closes the socket at once. Connect errors, timeouts and socket errors each go to
 * onConnectionFailed.
 */
package com.dalsanor.webrtclib.socket;

import android.util.Log;

import com.dalsanor.webrtclib.bean.QRCodeData;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;

public class AuthQRCodeSocket {
    private final String TAG = getClass().getSimpleName();
    private Socket mSocket;
    private String accessToken;
    private QRCodeData qrCodeData;
    /**
     * Set only inside onConnect, from the socket's state at that moment.
     */
    private boolean connected;
    private IAuthQRCode authListener;

    public AuthQRCodeSocket(QRCodeData qrCodeData, String accessToken, IAuthQRCode authListener) {
        this.qrCodeData = qrCodeData;
        this.accessToken = accessToken;
        this.authListener = authListener;

        try {
            IO.Options options = new IO.Options();

            // For example, token "abc" and room "r1" give "accessToken=abc&roomId=r1".
            options.query = "accessToken=" + this.accessToken + "&roomId=" + qrCodeData.getRoomId();
            // forceNew asks for a fresh manager rather than a cached one, and with reconnection
            // off a failed attempt is reported once within the 5000 ms timeout instead of being
            // retried.
            options.forceNew = true;
            options.timeout = 5000;
            options.reconnection = false;

            // open the namespace socket on the manager of a base socket, then drop the base socket
            Socket baseSocket = IO.socket(this.qrCodeData.getDomain(), options);
            // A namespace "auth" becomes "/auth".
            mSocket = new Socket(baseSocket.io(), "/" + this.qrCodeData.getNameSpace());

            baseSocket.close();

            initializeEvents();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void initializeEvents() {
        if (mSocket != null) {
            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            // Timeouts and generic errors share the connect-error listener, so the caller sees
            // each as a failed connection.
            mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.on(Socket.EVENT_ERROR, onConnectError);
        }
    }

    /**
     * Removes exactly the five registrations made in initializeEvents.
     */
    private void clear() {
        if (mSocket == null) return;

        mSocket.off(Socket.EVENT_CONNECT, onConnect);
        mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.off(Socket.EVENT_ERROR, onConnectError);
    }

    public void connect() {
        Log.i(TAG, "connect");
        if (mSocket != null)
            mSocket.connect();
    }

    /**
     * Nulls mSocket after closing, so repeat calls are no-ops.
     */
    public void close() {
        Log.i(TAG, "close");
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
    }

    /**
     * Returns the flag captured in onConnect rather than querying the socket.
     */
    public boolean isOpen() {
        return connected;
    }

    /**
     * Records the state and notifies the listener before detaching and closing, so the socket
     * serves only to confirm that the server accepts the connection.
     */
    private Emitter.Listener onConnect = args -> {
        connected = mSocket.connected();
        if (authListener != null)
            authListener.onConnected();

        clear();
        close();
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "onDisconnect");
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // When present, the first argument carries the error detail.
            if (args.length > 0)
                Log.e(TAG, "onError " + args[0]);
            else
                Log.e(TAG, "onError");

            if (authListener != null)
                authListener.onConnectionFailed();
        }
    };
}
