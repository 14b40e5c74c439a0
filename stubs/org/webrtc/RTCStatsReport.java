// Stand-in for the WebRTC engine's RTCStatsReport.
package org.webrtc;

import java.util.Map;

/** Stats entries by id. */
public class RTCStatsReport {
    public final long timestampUs;
    public final Map<String, RTCStats> stats;

    public RTCStatsReport(long timestampUs, Map<String, RTCStats> stats) {
        this.timestampUs = timestampUs;
        this.stats = stats;
    }
}
