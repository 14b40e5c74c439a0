package app.webrtc.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts the bytes the session's channels sent, by channel label.
 */
public final class MetricsSink {
    public final Map<String, Long> bytesSent = new ConcurrentHashMap<>();

    public void addSent(String label, long bytes) {
        bytesSent.merge(label, bytes, Long::sum);
    }
}
