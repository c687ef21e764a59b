/*
 * Stand-in for Twilio Video's VideoScaleType (plain stand-in: Twilio Video needs its native media
 * engine and cloud service).
 */
package com.twilio.video;

public enum VideoScaleType {
    ASPECT_FIT, ASPECT_FILL, ASPECT_BALANCED
}
