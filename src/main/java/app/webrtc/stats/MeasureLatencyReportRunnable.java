/*
 * Completes a latency trial once a frame change is reported. It copies the frame timing onto the
 * pending trial, moves the trial into the list and logs a click-latency event. After that it
 * either schedules the next trial or, once 50 are done, writes all trials as JSON and stops
 * measuring.
 */
package app.webrtc.stats;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class MeasureLatencyReportRunnable implements Runnable {
    public static final String __redex_internal_original_name = "com.facebook.games.cloudgaming.measurelatency.CloudGamingMeasureLatency$5";
    public final CloudGamingMeasureLatency measureLatency;
    public final long imageChangeTimestamp;
    public final long timeToLastFrame;
    public final long frameTimestamp;

    @Override
    public void run() {
        MeasureLatencyTrialData trial = (MeasureLatencyTrialData) this.measureLatency.pendingTrial.get();
        // A report with no pending trial, or whose image change predates the click, is dropped
        // without rescheduling. For example, an image change at 1000 ms for a click at 1200 ms is
        // ignored.
        if (trial == null
                || this.imageChangeTimestamp < trial.clickTimestamp) {
            return;
        }
        trial.imageChangeTimestamp = this.imageChangeTimestamp;
        trial.timeToLastFrame = this.timeToLastFrame;
        trial.frameTimestamp = this.frameTimestamp;
        this.measureLatency.trials.add(trial);
        // Clearing the pending trial makes any later frame report for the same click fail the null
        // check above.
        this.measureLatency.pendingTrial.set(null);

        MeasureLatencyDependencies dependencies =
                (MeasureLatencyDependencies) ServiceLocator.get(2, 188427, this.measureLatency.injector);
        String surface = this.measureLatency.analyticsSurface;
        String target = this.measureLatency.analyticsTarget;
        // Analytics are sent only when both surface and target are set; the trial is recorded
        // either way.
        if (surface != null && target != null) {
            Map<String, String> ambientData = new HashMap<>();
            // End-to-end latency is the image change minus the click time; a click at 10000 and an
            // image change at 10085 logs "85".
            ambientData.put("e2e_click_latency", String.valueOf(trial.imageChangeTimestamp - trial.clickTimestamp));
            ambientData.put("time_between_last_frames", String.valueOf(trial.timeToLastFrame));
            ambientData.putAll(ConfigSource.getDeviceInfo(true));
            EventLogger.log(
                    (EventLogger) dependencies.analyticsLogger.get(),
                    NoValue.CLICK_LATENCY,
                    surface,
                    target,
                    trial.frameTimestamp,
                    ambientData,
                    SamplingPolicy.DEFAULT
            );
        }

        // The run ends at 50 completed trials; below that, another trial is scheduled on the
        // worker thread.
        if (this.measureLatency.trials.size() >= 50) {
            MeasureLatencyDependencies cfgSrc =
                    (MeasureLatencyDependencies) ServiceLocator.get(2, 188427, this.measureLatency.injector);
            ArrayList<MeasureLatencyTrialData> trialsData = this.measureLatency.trials;
            ConfigSource configSource = (ConfigSource) ServiceLocator.get(0, 66788, cfgSrc.injector);
            File file = configSource.resultsFile;
            // The results file path is built once and then cached on the config source for later
            // runs.
            if (file == null) {
                File directory = ConfigSource.getResultsDirectory(configSource);
                file = new File(directory, "measure_latency_results.json");
                configSource.resultsFile = file;
            }
            try {
                file.getCanonicalPath();
            } catch (IOException e) {
                // ignored
            }
            String json = new Gson().toJson(trialsData);
            try {
                // The JSON array replaces any earlier file contents; if the file cannot be opened,
                // the error is logged and the run still ends.
                PrintWriter writer = new PrintWriter(file);
                writer.write(json);
                writer.close();
            } catch (FileNotFoundException e) {
                Logger.error("CloudGamingMeasureLatencyReportDataCallback", "File not found.", e);
            }

            // The latencies are derived with the same subtraction as the analytics value and
            // sorted ascending.
            long[] latencies = new long[trialsData.size()];
            for (int i = 0; i < trialsData.size(); i++) {
                MeasureLatencyTrialData data = trialsData.get(i);
                latencies[i] = data.imageChangeTimestamp - data.clickTimestamp;
            }
            Arrays.sort(latencies);
            Arrays.toString(this.measureLatency.trials.toArray());

            Arrays.toString(latencies);
            // Clearing measuring lets a later MeasureLatencyScheduleRunnable start a fresh run.
            this.measureLatency.measuring = false;
        } else {
            CloudGamingMeasureLatency.scheduleMeasurement(this.measureLatency);
        }
    }

    public MeasureLatencyReportRunnable(CloudGamingMeasureLatency cloudGamingMeasureLatency, long imageChangeTimestamp, long timeToLastFrame, long frameTimestamp) {
        this.measureLatency = cloudGamingMeasureLatency;
        this.imageChangeTimestamp = imageChangeTimestamp;
        this.timeToLastFrame = timeToLastFrame;
        this.frameTimestamp = frameTimestamp;
    }
}
