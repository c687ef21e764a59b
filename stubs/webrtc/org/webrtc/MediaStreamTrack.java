/*
 * Stand-in for WebRTC's MediaStreamTrack (plain stand-in: the WebRTC fork the app was built with is native and not to be had): a named track that is on or off.
 */
package org.webrtc;

public abstract class MediaStreamTrack {

    private final String id;
    private volatile boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        return true;
    }
}
