/*
 * Keeps a final reference to one CloudGamingMeasureLatency, so it can be passed around and reached
 * later.
 */
package app.webrtc.stats;

/**
 * Holds the latency measurer whose worker thread receives the reports posted by LatencyGlDrawer.
 */
public final class MeasureLatencyHolder {
    public final CloudGamingMeasureLatency measureLatency;

    public MeasureLatencyHolder(CloudGamingMeasureLatency measureLatency) {
        this.measureLatency = measureLatency;
    }
}
