/*
 * Stand-in for Twilio Video's TwilioException (plain stand-in for the video service).
 */
package com.twilio.video;

public class TwilioException extends Exception {

    public static final int ACCESS_TOKEN_INVALID_EXCEPTION = 20101;
    public static final int ROOM_MAX_PARTICIPANTS_EXCEEDED_EXCEPTION = 53105;

    private final int code;

    public TwilioException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
