/*
 * Runs on the worker thread once the 2000 ms delay ends and moves the synthetic tap onto the UI
 * thread, because views must receive touch events there.
 */
package app.webrtc.stats;

public final class MeasureLatencyPostTouchRunnable implements Runnable {
    public static final String __redex_internal_original_name = "com.facebook.games.cloudgaming.measurelatency.CloudGamingMeasureLatency$3";

    @Override
    public void run() {
        ((TaskScheduler) ServiceLocator.get(1, 8367, this.measureLatency.injector)).postOnUiThread(new MeasureLatencyTouchRunnable(this.measureLatency));
    }

    public MeasureLatencyPostTouchRunnable(CloudGamingMeasureLatency cloudGamingMeasureLatency) {
        this.measureLatency = cloudGamingMeasureLatency;
    }

    public final CloudGamingMeasureLatency measureLatency;
}
