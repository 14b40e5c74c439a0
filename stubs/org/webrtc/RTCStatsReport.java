// Stand-in for the WebRTC engine's RTCStatsReport.
package org.webrtc;

import java.util.Map;

/** Stats entries by id. */
public class RTCStatsReport {
    public final Map<String, RTCStats> stats;

    /**
     * The map is a public field here, where the library offers getStatsMap and a timestamp.
     */
    public RTCStatsReport(Map<String, RTCStats> stats) {
        this.stats = stats;
    }
}
