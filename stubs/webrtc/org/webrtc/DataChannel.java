/*
 * Stand-in for WebRTC's DataChannel (plain stand-in: the WebRTC fork the app was built with is native and not to be had): a named message channel; it opens when its peer connection
 * connects, and while open its messages reach the channel of the same name on a peer in this
 * process.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {

    public enum State {
        CONNECTING, OPEN, CLOSING, CLOSED
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onStateChange();

        void onMessage(Buffer buffer);
    }

    private final String label;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;
    volatile DataChannel partner;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public boolean send(Buffer buffer) {
        DataChannel peer = partner;
        if (state != State.OPEN) {
            return false;
        }
        if (peer != null && peer.observer != null) {
            peer.observer.onMessage(new Buffer(buffer.data.duplicate(), buffer.binary));
        }
        return true;
    }

    void setState(State state) {
        this.state = state;
        Observer current = observer;
        if (current != null) {
            current.onStateChange();
        }
    }

    public void close() {
        partner = null;
        setState(State.CLOSED);
    }
}
