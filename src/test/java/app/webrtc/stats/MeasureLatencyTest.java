/*
 * Tests latency measurement in two ways. One is a full run of fifty taps, which must produce a
 * results file and logged latencies that match it. The others drive the report and schedule
 * runnables directly. startSession builds the activity with measure_latency set, so its game view
 * owns a CloudGamingMeasureLatency. The direct tests create their own instance from the activity's
 * injector and game view, then run its runnables by hand and read its pendingTrial, trials,
 * measuring and workerThread state.
 */
package app.webrtc.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.webrtc.SurfaceViewRenderer;

@RunWith(RobolectricTestRunner.class)
public class MeasureLatencyTest {
    private final GameServer server = new GameServer();
    private CloudGamingActivity activity;

    @Before
    public void startSession() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(CloudGamingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudGamingActivity.class)
                        .putExtra("session_url", server.url()).putExtra("measure_latency", true)).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fiftyTapsEndInResultsFile() throws Exception {
        CloudGamingMeasureLatency measure = activity.gameView.measureLatency;
        // The measurer's latencyMeter must be the very object the renderer uses as its drawer, so
        // frames the renderer draws pass through it.
        assertSame(measure.latencyMeter, ((SurfaceViewRenderer) activity.findViewById(R.id.renderer)).drawer);
        View start = activity.findViewById(R.id.start_button);
        // Taps reach the game once the player has pressed start; the clock keeps to real time while a tap waits.
        for (int i = 0; i < 30000 && (measure.measuring || measure.trials.size() < 50); i++) {
            if (start.isShown()) {
                start.performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(measure.pendingTrial.get() == null ? 100 : 1));
            Thread.sleep(1);
        }
        assertFalse(measure.measuring);
        File file = new File(activity.getFilesDir(), "measure_latency_results.json");
        JsonArray trials = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonArray();
        assertEquals(50, trials.size());
        // Picks the e2e_click_latency value from EventLogger lines containing marker=4; there must
        // be exactly one per trial, in trial order.
        Pattern latency = Pattern.compile("marker=4, .*e2e_click_latency=(\\d+)");
        List<Long> logged = ShadowLog.getLogsForTag("EventLogger").stream().map(log -> latency.matcher(log.msg))
                .filter(Matcher::find).map(m -> Long.parseLong(m.group(1))).collect(Collectors.toList());
        assertEquals(50, logged.size());
        long total = 0;
        for (int i = 0; i < 50; i++) {
            JsonObject trial = trials.get(i).getAsJsonObject();
            // Each trial's latency is imageChangeTimestamp minus clickTimestamp, and it must be
            // non-negative and equal to the i-th logged value. For example, a click at 1000 and a
            // change at 1040 must log 40.
            long ms = trial.get("imageChangeTimestamp").getAsLong() - trial.get("clickTimestamp").getAsLong();
            assertTrue(ms >= 0);
            assertEquals(ms, (long) logged.get(i));
            total += ms;
        }
        // At least one trial must have taken time, and the server must have received a down touch,
        // action 1.
        assertTrue(total > 0);
        assertTrue(server.received().stream().anyMatch(line -> line.contains("\"action\":1")));
    }

    @Test
    public void imageChangeOlderThanTapIsIgnored() {
        CloudGamingMeasureLatency measure = new CloudGamingMeasureLatency(activity.injector, activity.gameView);
        MeasureLatencyTrialData trial = new MeasureLatencyTrialData();
        // A trial clicked now is made pending. A report for an image change 1 ms before the click
        // must be dropped, while one 40 ms after it must stamp that time and record the trial.
        trial.clickTimestamp = SystemClock.elapsedRealtime();
        measure.pendingTrial.set(trial);
        new MeasureLatencyReportRunnable(measure, trial.clickTimestamp - 1, 16, 0).run();
        assertTrue(measure.trials.isEmpty());
        new MeasureLatencyReportRunnable(measure, trial.clickTimestamp + 40, 16, 0).run();
        assertEquals(40, trial.imageChangeTimestamp - trial.clickTimestamp);
        assertEquals(List.of(trial), measure.trials);
    }

    @Test
    public void secondStartWhileMeasuringIsIgnored() {
        CloudGamingMeasureLatency measure = new CloudGamingMeasureLatency(activity.injector, activity.gameView);
        // The first run schedules a tap on the worker looper, and its time is kept. After 500 ms a
        // second run, made while still measuring, must leave the last scheduled task time
        // unchanged, so no second tap was queued.
        new MeasureLatencyScheduleRunnable(measure).run();
        long firstTap = shadowOf(measure.workerThread.getLooper()).getLastScheduledTaskTime().toMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        new MeasureLatencyScheduleRunnable(measure).run();
        assertTrue(measure.measuring);
        assertEquals(firstTap, shadowOf(measure.workerThread.getLooper()).getLastScheduledTaskTime().toMillis());
    }
}
