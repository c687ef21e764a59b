/*
 * Stand-in for Twilio Video's Participant (plain stand-in for the video service).
 */
package com.twilio.video;

public interface Participant {
    String getSid();

    String getIdentity();
}
