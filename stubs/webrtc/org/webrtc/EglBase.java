/*
 * Stand-in for WebRTC's EglBase (plain stand-in: the WebRTC fork the app was built with is native and not to be had): the shared drawing context renderers are set up with; nothing
 * is drawn with OpenGL here.
 */
package org.webrtc;

public class EglBase {

    public interface Context {
    }

    private final Context context = new Context() { };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
