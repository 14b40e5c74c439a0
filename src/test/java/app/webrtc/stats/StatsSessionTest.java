/*
 * Runs CloudGamingActivity end to end under Robolectric against an in-process GameServer. start()
 * writes the debug preferences, launches the activity and waits for the video track. poll() drives
 * one stats cycle by hand, and the tests then read the overlay text, the throttled EventLogger
 * records and the latency-quality level. Internal objects are fetched from activity.bindings by
 * numeric key and cast to the type each test expects.
 */
package app.webrtc.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.webrtc.StatsObserver;

@RunWith(RobolectricTestRunner.class)
public class StatsSessionTest {
    private final GameServer server = new GameServer();
    private CloudGamingActivity activity;
    private TextView overlay;

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void start(boolean debug) throws Exception {
        // Both flags are committed before the launch so the activity starts with the wanted debug
        // mode.
        RuntimeEnvironment.getApplication().getSharedPreferences("cloud_gaming", 0).edit()
                .putBoolean(CloudGamingPrefKeys.DEBUG_ENABLED, debug)
                .putBoolean(CloudGamingPrefKeys.DEBUG_OVERLAY_ENABLED, debug).commit();
        activity = StartSessionTest.launch(CloudGamingActivity.class, server.url());
        overlay = activity.findViewById(R.id.debug_text);
        // Blocks until the client logs VIDEO_TRACK_ADDED, then gives the stream another 300 ms
        // before any poll.
        StartSessionTest.waitFor(() -> StartSessionTest.logged("VIDEO_TRACK_ADDED"));
        Thread.sleep(300);
    }

    // One stats poll, as the start's timer makes it; returns once the reporter has run.
    private void poll() throws Exception {
        activity.peerSession.getStats(activity.statsCollector);
        // Each latch waits up to 5 s for a later getStats callback; the await result is ignored,
        // so a timeout lets poll return without failing here.
        for (int i = 0; i < 2; i++) {
            CountDownLatch queued = new CountDownLatch(1);
            activity.peerSession.getStats((StatsObserver) reports -> queued.countDown());
            queued.await(5, TimeUnit.SECONDS);
        }
        // Runs the tasks the callbacks posted to the main looper, so overlay and visibility
        // changes are in place before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rereads the whole captured log on every call, so list indices count from the start of the
     * test; the app_id=1 prefix keeps only this session's stats records.
     */
    private static List<String> records() {
        return ShadowLog.getLogsForTag("EventLogger").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("cloud_gaming_webrtc_stats {app_id=1,")).collect(Collectors.toList());
    }

    @Test
    public void debugOverlayShowsHeaderDebugInfoAndStats() throws Exception {
        start(true);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The level listener rewrites the overlay once the delay reaches 2 ms (tested below).
        ((NetworkQualityTracker) activity.bindings.get(66792)).levelListener = null;
        poll();
        String text = overlay.getText().toString();
        assertTrue(text, text.startsWith("Cloud gaming 1.0\n") && text.contains("network_quality: "));
        assertTrue(text, text.contains("video_frame_width: 1280\n") && text.contains("audio_codec_name: audio/opus\n"));
        assertTrue(text, text.contains("video_frame_rate_received: ") && text.contains("candidate_pair_rtt: "));
    }

    @Test
    public void recordsAreThrottledAndOverlayStaysHidden() throws Exception {
        start(false);
        poll();
        assertEquals(View.GONE, overlay.getVisibility());
        // One unthrottled poll writes three records in a fixed order: video, audio, then the
        // candidate pair with rtt_ms.
        assertEquals(3, records().size());
        assertTrue(records().get(0).contains("media_type=video, frame_width_received=1280"));
        assertTrue(records().get(1).contains("media_type=audio") && records().get(2).contains("rtt_ms="));
        // A second poll inside the throttle interval adds nothing, so the count stays at 3.
        poll();
        assertEquals(3, records().size());
        StatsThrottle throttle = (StatsThrottle) activity.bindings.get(188426);
        // Moving lastTime back by one interval makes the next poll due, which adds three more
        // records: 6.
        throttle.lastTime -= throttle.interval;
        poll();
        assertEquals(6, records().size());

        // Rules: a missing stat is written as "null"; a non-numeric appId ends the call before
        // any record or quality update.
        WebrtcStatsReporter reporter = new WebrtcStatsReporter(activity.connection);
        // Resetting lastTime to 0 makes each direct onStats call due regardless of the polls
        // before it.
        throttle.lastTime = 0;
        // An empty map still writes the three records (indices 6 to 8), which is why 9 is the
        // count after the throwing call below.
        reporter.onStats(new HashMap<>());
        assertTrue(records().get(6).contains("native_freeze_count=null") && records().get(6).contains("codec_name=null"));
        activity.connection.aspectConfig.appId = "game";
        throttle.lastTime = 0;
        NetworkQualityTracker tracker = (NetworkQualityTracker) activity.bindings.get(66792);
        // Captured first, to show below that the failed call left the level unchanged.
        LatencyQuality level = tracker.lastLevel.get();
        assertThrows(NumberFormatException.class,
                () -> reporter.onStats(new HashMap<>(Map.of("VIDEO_JITTER_BUFFER_DELAY_MS", 500L, "CANDIDATE_PAIR_RTT", 9L))));
        assertEquals(9, records().size());
        assertEquals(level, tracker.lastLevel.get());
    }

    @Test
    public void risingDelayMovesTheQualityLevel() throws Exception {
        start(true);
        NetworkQualityTracker tracker = (NetworkQualityTracker) activity.bindings.get(66792);
        List<LatencyQuality> changes = new ArrayList<>();
        // The original listener is kept and wrapped, so changes are recorded while the
        // gamepad-focus behaviour still runs.
        QualityChangeListener focus = tracker.stateListener;
        assertTrue(focus instanceof CloudGamingGamepadFocusListener);
        tracker.stateListener = quality -> {
            changes.add(quality);
            focus.onQualityChanged(quality);
        };
        // Frames 400 ms apart raise the measured delay.
        server.frameIntervalMs = 400;
        // At most 100 polls, 50 ms apart, stopping as soon as the level reaches POOR or worse in
        // enum order.
        for (int i = 0; i < 100 && tracker.lastLevel.get().compareTo(LatencyQuality.POOR) < 0; i++) {
            poll();
            Thread.sleep(50);
        }
        LatencyQuality level = tracker.lastLevel.get();
        // The failure message carries the level and the recorded changes.
        assertTrue(level + " " + changes, level.compareTo(LatencyQuality.POOR) >= 0 && changes.contains(level));
        assertTrue(overlay.getText().toString().contains("streaming_latency_quality: " + level + "\n"));
        // The game goes behind the poor-connection notice.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.poor_connection).getVisibility());
    }

    @Test
    public void qualityFilterSmoothsAndRates() {
        // The lookup gives null for every id, so the tracker runs with no bound objects.
        NetworkQualityTracker tracker = new NetworkQualityTracker(id -> null);
        // computeLevel rates only while flag and networkOnline are both true; clearing flag below
        // gives UNKNOWN.
        tracker.flag = true;
        tracker.networkOnline = true;
        tracker.filter.update(50);
        assertEquals(LatencyQuality.GOOD, NetworkQualityTracker.computeLevel(tracker, tracker.source));
        tracker.filter.update(250);
        // 110 lies between the readings (0.7 × 50 + 0.3 × 250), so a single 250 ms reading is
        // smoothed rather than taken whole, yet still enough to rate POOR.
        assertEquals(110, tracker.filter.value, 1e-9);
        assertEquals(LatencyQuality.POOR, NetworkQualityTracker.computeLevel(tracker, tracker.source));
        tracker.filter.update(800);
        assertEquals(LatencyQuality.BAD, NetworkQualityTracker.computeLevel(tracker, tracker.source));
        tracker.flag = false;
        assertEquals(LatencyQuality.UNKNOWN, NetworkQualityTracker.computeLevel(tracker, tracker.source));
    }
}
