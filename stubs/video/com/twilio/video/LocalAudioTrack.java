/*
 * Stand-in for Twilio Video's LocalAudioTrack (plain stand-in for the video service): this
 * device's microphone; turning it on or off is told to the others in the room.
 */
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack extends AudioTrack {

    volatile LocalParticipant participant;

    private LocalAudioTrack(boolean enabled) {
        super(enabled);
    }

    public static LocalAudioTrack create(Context context, boolean enabled) {
        return new LocalAudioTrack(enabled);
    }

    public void enable(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            LocalParticipant current = participant;
            if (current != null) {
                current.audioChanged(this);
            }
        }
    }

    public void release() {
        participant = null;
    }
}
