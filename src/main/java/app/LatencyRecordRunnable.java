/*
 * Captures one frame's RTP timestamp and arrival time so that recording its latency can be posted
 * as a task and run later.
 */
package app;

import app.webrtc.stats.FeedbackHandler;

/**
 * Records a frame's arrival on the feedback handler's thread.
 */
public final class LatencyRecordRunnable implements Runnable {
    public final FeedbackHandler latencyTracker;
    public final long rtpTimestamp;
    public final long arrivalTime;

    public LatencyRecordRunnable(FeedbackHandler latencyTracker, long rtpTimestamp, long arrivalTime) {
        this.latencyTracker = latencyTracker;
        this.rtpTimestamp = rtpTimestamp;
        this.arrivalTime = arrivalTime;
    }

    @Override
    public void run() {
        // All three fields are final, so the values recorded are the ones captured at
        // construction, whenever run is called.
        FeedbackHandler.recordLatency(latencyTracker, rtpTimestamp, arrivalTime);
    }
}
