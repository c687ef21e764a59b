/*
 * Stand-in for WebRTC's Logging (plain stand-in: the WebRTC fork the app was built with is native and not to be had): writes to the Android log.
 */
package org.webrtc;

import android.util.Log;

public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
