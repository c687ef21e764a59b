/*
 * Stand-in for WebRTC's SessionDescription (plain stand-in: the WebRTC fork the app was built with is native and not to be had): an offer or answer and its SDP text.
 */
package org.webrtc;

public class SessionDescription {

    public enum Type {
        OFFER, ANSWER;

        public String canonicalForm() {
            return name().toLowerCase();
        }

        public static Type fromCanonicalForm(String canonical) {
            return valueOf(canonical.toUpperCase());
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
