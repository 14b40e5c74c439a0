/*
 * Filled once in the constructor. A legacy report value whose stat name is a key here is copied
 * under the mapped metric name; names not listed have no entry.
 */
package app.webrtc.stats;

import java.util.HashMap;

/**
 * Legacy video ssrc stat names and the metric keys their values are copied to.
 */
public final class VideoKeyMap extends HashMap<String, String> {
    public VideoKeyMap(StatsReportObserver observer) {
        put("googCurrentDelayMs", "VIDEO_CURRENT_DELAY_MS");
        put("googRenderDelayMs", "VIDEO_RENDER_DELAY_MS");
        put("googDecodeMs", "VIDEO_DECODE_MS");
        put("googJitterBufferMs", "VIDEO_JITTER_BUFFER_DELAY_MS");
        put("googTargetDelayMs", "VIDEO_TARGET_DELAY_MS");
        put("googMinPlayoutDelayMs", "VIDEO_MIN_PLAYOUT_DELAY_MS");
        put("googMaxDecodeMs", "VIDEO_MAX_DECODE_MS");
        put("googFirstFrameReceivedToDecodedMs", "VIDEO_FIRST_FRAME_RECEIVED_TO_DECODE_MS");
        put("googInterframeDelayMax", "VIDEO_INTERFRAME_DELAY_MAX");
        put("googFrameRateOutput", "VIDEO_FRAME_RATE_OUTPUT");
    }
}
