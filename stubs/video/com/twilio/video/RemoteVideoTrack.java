/*
 * Stand-in for Twilio Video's RemoteVideoTrack (plain stand-in for the video service): another
 * participant's camera, as received.
 */
package com.twilio.video;

public class RemoteVideoTrack extends VideoTrack {

    RemoteVideoTrack() {
        super(true);
    }
}
