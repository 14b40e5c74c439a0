/*
 * Two-method sink: isEnabled reports whether the sink is on, write takes a filled record map.
 */
package app.webrtc.stats;

import java.util.Map;

/**
 * A sink for analytics records: ComponentBase fills a record and writes it through here.
 */
public interface RecordSink {
    boolean isEnabled();

    void write(Map record);
}
