/*
 * Matches the input time stamps the server echoes for each frame with the time that frame arrived,
 * and logs the difference. recordInputs and recordLatency each add to a bounded list and then run
 * match, both under the tracker's monitor, so they may be called from different threads. An input
 * is dropped once it is logged. A frame stays until the cap pushes it out, so echoes that arrive
 * after their frame still match.
 */
package app.webrtc.stats;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Input-to-frame latency on its own thread: pairs the input times the server echoes for a frame's
 * RTP timestamp (inputFeedback) with that frame's arrival time and logs each latency.
 */
public final class FeedbackHandler {
    /**
     * Size cap of each list; at the cap, the oldest entry is dropped before a new one is added.
     */
    public static final int MAX_EVENTS = 256;
    public final HandlerThread handlerThread = new HandlerThread("FeedbackHandler");
    public final Handler handler;
    public final InputClock mMonoClock = new InputClock();
    /** Whether frames are recorded on the handler's thread rather than the frame thread. */
    public final boolean mEnableEasyInstrument;
    /** Unmatched {rtpTimestamp, inputTime} and {rtpTimestamp, arrivalTime} pairs, oldest first. */
    public final List<long[]> inputEvents = new ArrayList<>();
    public final List<long[]> frameEvents = new ArrayList<>();

    public FeedbackHandler(boolean enableEasyInstrument) {
        // Started before its looper is read, because getLooper gives null for a thread that has
        // not been started.
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.mEnableEasyInstrument = enableEasyInstrument;
    }

    public static void recordLatency(FeedbackHandler tracker, long rtpTimestamp, long arrivalTime) {
        synchronized (tracker) {
            add(tracker.frameEvents, new long[]{rtpTimestamp, arrivalTime});
            match(tracker);
        }
    }

    public static void recordInputs(FeedbackHandler tracker, long rtpTimestamp, List<? extends Number> inputTimes) {
        synchronized (tracker) {
            for (Number inputTime : inputTimes) {
                add(tracker.inputEvents, new long[]{rtpTimestamp, inputTime.longValue()});
            }
            match(tracker);
        }
    }

    private static void add(List<long[]> events, long[] event) {
        if (events.size() == MAX_EVENTS) {
            // Removing index 0 of an ArrayList shifts the rest down, which keeps the list oldest
            // first.
            events.remove(0);
        }
        events.add(event);
    }

    // Logs and drops every input whose frame has arrived.
    private static void match(FeedbackHandler tracker) {
        for (long[] frame : tracker.frameEvents) {
            for (Iterator<long[]> it = tracker.inputEvents.iterator(); it.hasNext(); ) {
                long[] input = it.next();
                // Same RTP timestamp, e.g. an input at 1000 ms and its frame at 1045 ms log 45 ms.
                if (input[0] == frame[0]) {
                    Logger.info("FeedbackHandler", "input latency " + (frame[1] - input[1]) + " ms (rtp " + frame[0] + ")");
                    it.remove();
                }
            }
        }
    }
}
