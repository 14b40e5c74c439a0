/*
 * Guards the measurement loop with the measuring flag. The first run sets the flag and schedules a
 * trial. Later runs return at once until MeasureLatencyReportRunnable clears the flag after 50
 * trials.
 */
package app.webrtc.stats;

/**
 * Starts the measurement loop unless it is already running.
 */

public final class MeasureLatencyScheduleRunnable implements Runnable {
    public static final String __redex_internal_original_name = "com.facebook.games.cloudgaming.measurelatency.CloudGamingMeasureLatency$2";

    @Override
    public void run() {
        if (this.measureLatency.measuring) {
            return;
        }
        // The flag is set before scheduling, so a run arriving while trials are under way does
        // nothing.
        this.measureLatency.measuring = true;

        CloudGamingMeasureLatency.scheduleMeasurement(this.measureLatency);
    }

    public MeasureLatencyScheduleRunnable(CloudGamingMeasureLatency cloudGamingMeasureLatency) {
        this.measureLatency = cloudGamingMeasureLatency;
    }

    public final CloudGamingMeasureLatency measureLatency;
}
