/*
 * Builds ordered records of analytics events and timing marks and writes each one as a single info
 * log line prefixed with the logger's name. logEvent and the static log both fill a LinkedHashMap,
 * so the line keeps a fixed key order. write is the one output path, and a subclass can override
 * it.
 */
package app.webrtc.stats;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named analytics logger: writes every event and record as one log line with the tag "EventLogger".
 */
public class EventLogger implements RecordSink {
    public final String name;

    public EventLogger(String name) {
        this.name = name;
    }

    @Override
    public boolean isEnabled() {
        // Depends only on the platform log level for the tag, not on this logger's name.
        return Log.isLoggable("EventLogger", Log.INFO);
    }

    @Override
    public void write(Map record) {
        Logger.info("EventLogger", name + " " + record);
    }

    public void logEvent(SessionEventType type, String pageId, String sourceId, String targetId, Map params, Object extra) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("event", type);
        record.put("page_id", pageId);
        record.put("source_id", sourceId);
        record.put("target_id", targetId);
        record.put("params", params);
        record.put("extra", extra);
        write(record);
    }

    /**
     * Static, so the record goes through the given logger's write, including any override of it.
     */
    public static void log(EventLogger logger, Integer marker, String surface, String target, long time, Map data, SamplingPolicy policy) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("marker", marker);
        record.put("surface", surface);
        record.put("target", target);
        record.put("time", time);
        record.put("data", data);
        record.put("sampling", policy);
        logger.write(record);
    }
}
