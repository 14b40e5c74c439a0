package app.webrtc.stats;

/**
 * Holds the latency measurer whose worker thread receives the reports posted by LatencyGlDrawer.
 */
public final class HandlerThreadHolder {
    public final CloudGamingMeasureLatency handlerThread;

    public HandlerThreadHolder(CloudGamingMeasureLatency handlerThread) {
        this.handlerThread = handlerThread;
    }
}
