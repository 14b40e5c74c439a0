// Stand-in for the WebRTC engine's RTCStats: one entry of a stats report.
package org.webrtc;

import java.util.Map;

public class RTCStats {
    public final long timestampUs;
    public final String type;
    public final String id;
    public final Map<String, Object> members;

    public RTCStats(long timestampUs, String type, String id, Map<String, Object> members) {
        this.timestampUs = timestampUs;
        this.type = type;
        this.id = id;
        this.members = members;
    }
}
