/*
 * Simulates one tap on the measured view and opens a trial. It dispatches a down and an up event
 * at (1, 1) directly to the view, then stores a new trial holding the click time.
 */
package app.webrtc.stats;

import android.os.SystemClock;
import android.view.MotionEvent;

public final class MeasureLatencyTouchRunnable implements Runnable {
    public static final String __redex_internal_original_name = "com.facebook.games.cloudgaming.measurelatency.CloudGamingMeasureLatency$4";
    public final CloudGamingMeasureLatency measureLatency;

    @Override
    public void run() {
        long now = SystemClock.uptimeMillis();
        MotionEvent touchDown = MotionEvent.obtain(
                now,
                now,
                MotionEvent.ACTION_DOWN,
                1.0f,
                1.0f,
                0
        );
        this.measureLatency.touchTarget.dispatchTouchEvent(touchDown);
        now = SystemClock.uptimeMillis();
        // The click is stamped after the down is dispatched and before the up, using
        // elapsedRealtime rather than the uptimeMillis clock the events carry.
        long clickTimestamp = SystemClock.elapsedRealtime();
        MotionEvent touchUp = MotionEvent.obtain(
                now,
                now,
                MotionEvent.ACTION_UP,
                1.0f,
                1.0f,
                0
        );
        this.measureLatency.touchTarget.dispatchTouchEvent(touchUp);
        MeasureLatencyTrialData trial = new MeasureLatencyTrialData();
        trial.clickTimestamp = clickTimestamp;
        // The trial is published only after both events are dispatched, so a frame report that
        // runs earlier sees whatever trial was pending before.
        this.measureLatency.pendingTrial.set(trial);
    }

    public MeasureLatencyTouchRunnable(CloudGamingMeasureLatency cloudGamingMeasureLatency) {
        this.measureLatency = cloudGamingMeasureLatency;
    }
}
