/*
 * UNKNOWN is the starting level, and also the level while tracking is off.
 */
package app.webrtc.stats;

/**
 * Streaming latency level that the network quality tracker reports.
 */
public enum LatencyQuality {
    UNKNOWN, GOOD, POOR, BAD
}
