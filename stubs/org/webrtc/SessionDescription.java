// Stand-in for the WebRTC engine's SessionDescription (SDP text and its type).
package org.webrtc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SessionDescription {
    /**
     * Lacks the library's PRANSWER and ROLLBACK types and their canonical-form helpers.
     */
    public enum Type {
        OFFER, ANSWER
    }

    private static final Pattern ORIGIN = Pattern.compile("(?m)^o=\\S+ (\\d+) ");

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }

    /** The session id of an SDP text's o= line, or null. */
    public static String sessionId(String sdp) {
        Matcher m = ORIGIN.matcher(sdp);
        return m.find() ? m.group(1) : null;
    }
}
