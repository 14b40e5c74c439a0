// Stand-in for the WebRTC engine's RTCStats: one entry of a stats report.
package org.webrtc;

import java.util.Map;

public class RTCStats {
    public final Map<String, Object> members;

    /** Keeps the members only: nothing reads an entry's timestamp, type or id. */
    public RTCStats(long timestampUs, String type, String id, Map<String, Object> members) {
        this.members = members;
    }
}
