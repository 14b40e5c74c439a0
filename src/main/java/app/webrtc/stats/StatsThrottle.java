/*
 * Holds the throttle window (default 30 s) and the last send time beside a three-slot service
 * cache; the static helpers coerce loose stats values to numbers.
 */
package app.webrtc.stats;

/**
 * Spaces out the stats log records: one batch per interval of the config clock (ms), measured from
 * lastTime.
 */
public final class StatsThrottle {
    public final AppContext appContext;
    public long interval = 30_000;
    public long lastTime;

    public StatsThrottle(Injector injector) {
        this.appContext = new AppContext(3, injector);
    }

    /** A stats value as a number; an absent value is 0, a string is parsed. */
    public static double toDouble(Object value) {
        // A string that is not a number throws NumberFormatException.
        return value == null ? 0 : value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
    }

    public static long toLong(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : (long) toDouble(value);
    }
}
