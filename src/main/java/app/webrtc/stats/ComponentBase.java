/*
 * Subclasses fill the record through the put methods and then call flush. isEnabled just asks the
 * sink.
 */
package app.webrtc.stats;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one analytics record, field by field, and writes it to its sink on flush.
 */
public abstract class ComponentBase {
    public final RecordSink sink;
    /**
     * LinkedHashMap keeps fields in insertion order. A repeated key overwrites its value but keeps
     * its first position.
     */
    public final Map<String, Object> record = new LinkedHashMap<>();

    public ComponentBase(RecordSink sink) {
        this.sink = sink;
    }

    public boolean isEnabled() {
        return sink.isEnabled();
    }

    public void putString(String key, String value) {
        record.put(key, value);
    }

    public void putLong(String key, long value) {
        record.put(key, value);
    }

    public void putDouble(String key, double value) {
        record.put(key, value);
    }

    public void putMap(String key, Map value) {
        record.put(key, value);
    }

    /**
     * flush does not clear the record, so a second flush writes the same fields again along with
     * any added since.
     */
    public void flush() {
        sink.write(record);
    }
}
