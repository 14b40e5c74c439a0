// Stand-in for the WebRTC engine's legacy StatsReport.
package org.webrtc;

public class StatsReport {
    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public final String type;
    public final Value[] values;

    /** Keeps the type and values only: nothing reads a report's id or timestamp. */
    public StatsReport(String id, String type, double timestamp, Value[] values) {
        this.type = type;
        this.values = values;
    }
}
