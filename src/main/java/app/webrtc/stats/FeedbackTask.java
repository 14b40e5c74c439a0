/*
 * Runnable wrapper that hands one inputFeedback message to FeedbackHandler.recordInputs, so the
 * message can be posted to a handler.
 */
package app.webrtc.stats;

import java.util.List;

/**
 * Records one inputFeedback message (the input times shown first in the frame of rtpTimestamp).
 */
public final class FeedbackTask implements Runnable {
    public final FeedbackHandler feedbackHandler;
    public final long rtpTimestamp;
    /**
     * Raw list; recordInputs reads each element as a Number, so any other element type fails with
     * a ClassCastException when the task runs.
     */
    public final List inputTimestamps;

    public FeedbackTask(FeedbackHandler feedbackHandler, long rtpTimestamp, List inputTimestamps) {
        this.feedbackHandler = feedbackHandler;
        this.rtpTimestamp = rtpTimestamp;
        this.inputTimestamps = inputTimestamps;
    }

    @Override
    public void run() {
        FeedbackHandler.recordInputs(feedbackHandler, rtpTimestamp, inputTimestamps);
    }
}
