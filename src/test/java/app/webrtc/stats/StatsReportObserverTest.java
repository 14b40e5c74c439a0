/*
 * Checks that StatsReportObserver turns legacy "ssrc" StatsReports into one shared metrics map.
 * ssrc() builds each report, and two onComplete batches write into the same map. The test then
 * checks freeze counts and durations summed per threshold, delay values copied as given, and that
 * the listener received the map once per batch.
 */
package app.webrtc.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.webrtc.StatsReport;

public class StatsReportObserverTest {
    private static StatsReport ssrc(String mediaType, String... values) {
        // One slot for the leading mediaType value plus one per name/value pair, e.g. 4 strings
        // give 3 slots; an odd count would overrun values[i + 1].
        StatsReport.Value[] all = new StatsReport.Value[values.length / 2 + 1];
        all[0] = new StatsReport.Value("mediaType", mediaType);
        for (int i = 0; i < values.length; i += 2) {
            all[i / 2 + 1] = new StatsReport.Value(values[i], values[i + 1]);
        }
        return new StatsReport("ssrc", all);
    }

    @Test
    public void freezesAccumulatePerThresholdOverReports() {
        List<Map> heard = new ArrayList<>();
        StatsReportObserver observer = new StatsReportObserver(heard::add);
        Map stats = new HashMap();
        // The observer writes into the map it is given here, so both onComplete calls add to the
        // same totals that the assertions read.
        observer.stats = stats;

        observer.onComplete(new StatsReport[] {
            ssrc("video", "googInterframeDelayMax", "250", "googJitterBufferMs", "40"),
            ssrc("audio", "googCurrentDelayMs", "80")});
        observer.onComplete(new StatsReport[] {ssrc("video", "googInterframeDelayMax", "600")});

        // Thresholds 100, 200, 500 and 1000 ms: 250 passes the first two, 600 the first three.
        assertEquals(2L, stats.get("VIDEO_FREEZE_COUNT_100"));
        assertEquals(2L, stats.get("VIDEO_FREEZE_COUNT"));
        assertEquals(1L, stats.get("VIDEO_FREEZE_COUNT_500"));
        assertEquals(0L, stats.get("VIDEO_FREEZE_COUNT_1000"));
        // Durations are in seconds and summed over both reports: 0.25 + 0.6 = 0.85 for the low
        // thresholds; only 600 passes 500 ms, giving 0.6.
        assertEquals(0.85, (double) stats.get("VIDEO_TOTAL_FREEZE_DURATION_100"), 1e-9);
        assertEquals(0.85, (double) stats.get("VIDEO_TOTAL_FREEZE_DURATION"), 1e-9);
        assertEquals(0.6, (double) stats.get("VIDEO_TOTAL_FREEZE_DURATION_500"), 1e-9);
        assertEquals(0.0, (double) stats.get("VIDEO_TOTAL_FREEZE_DURATION_1000"), 1e-9);
        // Delay stats stay as the report's strings rather than being parsed into numbers.
        assertEquals("40", stats.get("VIDEO_JITTER_BUFFER_DELAY_MS"));
        assertEquals("80", stats.get("AUDIO_CURRENT_DELAY_MS"));
        assertEquals(2, heard.size());
        assertSame(stats, heard.get(1));
    }
}
