/*
 * Stand-in for the WebRTC fork's MediaState (plain stand-in: the WebRTC fork the app was built with is native and not to be had): whether a local camera or microphone is on.
 */
package org.webrtc;

public enum MediaState {
    ENABLED, MUTED, DISABLED
}
