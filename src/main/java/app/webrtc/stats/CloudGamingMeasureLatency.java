/*
 * Holds the state of an automated click-latency test: a worker thread that paces trials, the view
 * that receives synthetic taps, the trial in flight and the completed trials.
 * MeasureLatencyScheduleRunnable starts the loop, and scheduleMeasurement posts the next tap 2000
 * ms later. MeasureLatencyTouchRunnable taps and stamps the click time.
 * MeasureLatencyReportRunnable finishes the trial, then schedules the next one or writes the
 * results after 50.
 */
package app.webrtc.stats;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class CloudGamingMeasureLatency {
    public AppContext injector;
    public final MeasureLatencyContext measureContext;
    public LatencyGlDrawer latencyMeter;
    public HandlerThread workerThread;
    public Handler workerHandler;
    public ArrayList trials;
    public View touchTarget;
    public String analyticsSurface;
    public String analyticsTarget;
    public AtomicReference pendingTrial;
    public boolean measuring = false;

    /**
     * Schedules the next measurement trial on the worker thread.
     */
    public static void scheduleMeasurement(CloudGamingMeasureLatency that) {
        Handler handler = that.workerHandler;
        // The handler is created once, on first use, on the worker thread's looper; getLooper
        // waits until the started thread has prepared that looper.
        if (handler == null) {
            Looper looper = that.workerThread.getLooper();
            handler = new Handler(looper);
            that.workerHandler = handler;
        }

        handler.postDelayed(
                new MeasureLatencyPostTouchRunnable(that),
                2000);
    }

    public CloudGamingMeasureLatency(Injector injector, View view) {
        String name = CloudGamingMeasureLatency.class.getSimpleName();
        this.measuring = false;

        AppContext aContext = new AppContext(3, injector);
        this.injector = aContext;
        this.measureContext = new MeasureLatencyContext(injector);
        MeasureLatencyHolder holder = new MeasureLatencyHolder(this);
        this.latencyMeter = new LatencyGlDrawer(this.measureContext, holder);

        this.trials = new ArrayList<>();
        HandlerThread thread =
                ((HandlerThreadFactory) ServiceLocator.get(0, 8467, this.injector)).createHandlerThread(StringUtil.concat(name, "HandlerThread"));
        this.workerThread = thread;
        // The thread is started here so the lazily created handler in scheduleMeasurement always
        // has a looper to bind to.
        thread.start();
        this.workerHandler = null;
        this.touchTarget = view;
        this.pendingTrial = new AtomicReference<>();
    }
}
