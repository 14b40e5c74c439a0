/*
 * Keeps a smoothed latency in filter and maps it to a LatencyQuality with computeLevel, which
 * checks the config flag first, then the network state, then the two thresholds. lastLevel holds
 * the latest level in an AtomicReference, so getValues can read it from another thread.
 */
package app.webrtc.stats;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Rates the streaming latency (video jitter buffer plus round trip, ms) as GOOD, POOR or BAD from a
 * smoothed value and the source's thresholds, and tells its listeners.
 */
public final class NetworkQualityTracker {
    public final AppContext locatorKey;
    /**
     * Weight 0.3: each sample moves the average 30% of the way, e.g. a value of 100 followed by a
     * sample of 200 gives 130.
     */
    public final Filter filter = new Filter(0.3);
    public final AtomicReference<LatencyQuality> lastLevel = new AtomicReference<>(LatencyQuality.UNKNOWN);
    /** Upper bounds (ms) of GOOD and of POOR; above the second is BAD. */
    public long[] source = {100, 200};
    public QualityChangeListener stateListener;
    public LatencyListener levelListener;
    /** Whether the device has a connected network; without one the level is BAD. */
    public boolean networkOnline;
    /** Whether quality tracking is on (config); off gives UNKNOWN. */
    public boolean flag;

    public NetworkQualityTracker(Injector injector) {
        this.locatorKey = new AppContext(3, injector);
    }

    /**
     * Rates against the thresholds passed in, not source; e.g. with {100, 200}, a value of 150 is
     * POOR and 250 is BAD.
     */
    public static LatencyQuality computeLevel(NetworkQualityTracker tracker, long[] thresholds) {
        if (!tracker.flag) {
            return LatencyQuality.UNKNOWN;
        }
        // Being offline overrides any latency value: the level is BAD even when the average is
        // low.
        if (!tracker.networkOnline || tracker.filter.value > thresholds[1]) {
            return LatencyQuality.BAD;
        }
        // A value equal to a bound stays on the better side, e.g. exactly 100 is GOOD.
        return tracker.filter.value > thresholds[0] ? LatencyQuality.POOR : LatencyQuality.GOOD;
    }

    /** A fresh map of the tracker's state, for log records and the debug overlay. */
    public Map getValues() {
        Map<String, String> values = new HashMap<>();
        values.put("network_quality", String.valueOf(lastLevel.get()));
        values.put("smoothed_latency_ms", String.valueOf(filter.value));
        values.put("network_online", String.valueOf(networkOnline));
        return values;
    }

    /** Exponential moving average; the first sample is taken as is. */
    public static final class Filter {
        public final double weight;
        /**
         * NaN marks that no sample has arrived yet.
         */
        public double value = Double.NaN;

        public Filter(double weight) {
            this.weight = weight;
        }

        public void update(double sample) {
            value = Double.isNaN(value) ? sample : value + weight * (sample - value);
        }
    }
}
