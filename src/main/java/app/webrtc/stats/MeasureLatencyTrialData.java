/*
 * Timing record for one synthetic tap, filled partly at the tap and partly when the frame change
 * is reported; Gson writes its fields into the results file. toString adds the derived latency, so
 * clickTimestamp 100 and imageChangeTimestamp 180 print "getLatencyMs(): 80", while frameTimestamp
 * is not printed.
 */
package app.webrtc.stats;

public final class MeasureLatencyTrialData {
    public long clickTimestamp = 0;
    public long imageChangeTimestamp = 0;
    public long timeToLastFrame = 0;

    public MeasureLatencyTrialData() {
        this.frameTimestamp = 0;
    }

    @Override
    public String toString() {
        StringBuilder obj = new StringBuilder("TrialData(");
        obj.append("clickTimestamp: ");
        obj.append(this.clickTimestamp);
        obj.append(", ");
        obj.append("imageChangeTimestamp: ");
        obj.append(this.imageChangeTimestamp);
        obj.append(", ");
        obj.append("timeToLastFrame: ");
        obj.append(this.timeToLastFrame);
        obj.append(", ");
        obj.append("getLatencyMs(): ");
        obj.append(this.imageChangeTimestamp - this.clickTimestamp);
        obj.append(")");
        return obj.toString();
    }

    public long frameTimestamp;
}
