/*
 * Stand-in for Twilio Video's LocalAudioTrack (plain stand-in for the video service): the
 * microphone, on or off; the other participants are told when it changes.
 */
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack {

    private volatile boolean enabled;
    volatile Room room;

    private LocalAudioTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public static LocalAudioTrack create(Context context, boolean enabled) {
        return new LocalAudioTrack(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            Room current = room;
            if (current != null) {
                current.audioChanged(enabled);
            }
        }
    }

    public void release() {
        room = null;
    }
}
