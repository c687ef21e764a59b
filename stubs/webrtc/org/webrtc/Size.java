/*
 * Stand-in for WebRTC's Size (plain stand-in: the WebRTC fork the app was built with is native and not to be had).
 */
package org.webrtc;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
