/*
 * A fixed lookup from legacy stat names to metric keys, filled once in the constructor.
 */
package app.webrtc.stats;

import java.util.HashMap;

/**
 * Legacy audio ssrc stat names and the metric keys their values are copied to.
 */
public final class AudioKeyMap extends HashMap<String, String> {
    /**
     * A stat name not listed here gets null from get, as with any HashMap, so it has no metric
     * key.
     */
    public AudioKeyMap(StatsReportObserver observer) {
        put("googCurrentDelayMs", "AUDIO_CURRENT_DELAY_MS");
        put("googJitterBufferMs", "AUDIO_JITTER_BUFFER_DELAY_MS");
        put("audioOutputLevel", "AUDIO_OUTPUT_LEVEL");
        put("googJitterReceived", "AUDIO_JITTER_RECEIVED");
        put("googPreferredJitterBufferMs", "AUDIO_PREFERRED_JITTER_BUFFER_MS");
    }
}
