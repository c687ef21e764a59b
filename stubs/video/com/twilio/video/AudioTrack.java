/*
 * Stand-in for Twilio Video's AudioTrack (plain stand-in for the video service): a microphone that
 * is on or off.
 */
package com.twilio.video;

public abstract class AudioTrack {

    volatile boolean enabled;

    AudioTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
