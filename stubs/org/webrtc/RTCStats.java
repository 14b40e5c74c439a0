// Stand-in for the WebRTC engine's RTCStats: one entry of a stats report.
package org.webrtc;

import java.util.Map;

/**
 * Only members here; the library's entry also has an id, a type and a timestamp.
 */
public class RTCStats {
    public final Map<String, Object> members;

    public RTCStats(Map<String, Object> members) {
        this.members = members;
    }
}
