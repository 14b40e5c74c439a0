/*
 * The three arrays are parallel: index i pairs thresholds[i] with countKeys[i] and
 * durationKeys[i], so they must keep the same length and order.
 */
package app.webrtc.stats;

/**
 * Stats polling settings: the poll interval, and the inter-frame delay thresholds (ms) above which a
 * video frame counts as a freeze, with the metric keys each threshold's count and duration go to
 * (the plain freeze keys use 200 ms).
 */
public final class WebrtcStatsConfig {
    public static final long[] thresholds = {100, 200, 500, 1000};
    public static final String[] countKeys = {
        "VIDEO_FREEZE_COUNT_100", "VIDEO_FREEZE_COUNT", "VIDEO_FREEZE_COUNT_500", "VIDEO_FREEZE_COUNT_1000"};
    public static final String[] durationKeys = {"VIDEO_TOTAL_FREEZE_DURATION_100", "VIDEO_TOTAL_FREEZE_DURATION",
        "VIDEO_TOTAL_FREEZE_DURATION_500", "VIDEO_TOTAL_FREEZE_DURATION_1000"};
    /**
     * Seconds, unlike the millisecond thresholds.
     */
    public long intervalSeconds = 2;
}
