/*
 * Stand-in for WebRTC's AudioTrack (plain stand-in: the WebRTC fork the app was built with is native and not to be had): the microphone, on or off.
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }
}
