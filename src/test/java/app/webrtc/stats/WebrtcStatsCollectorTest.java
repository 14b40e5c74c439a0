/*
 * Feeds hand-built RTCStatsReports to WebrtcStatsCollector and reads the metrics map its listener
 * receives. Entries are found by following id links: media stream to track, track identifier to
 * inbound RTP entry, then to codec or to transport and its selected candidate pair. Rates come
 * from the change in counters between successive reports, so the collector keeps state from one
 * delivery to the next.
 */
package app.webrtc.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

@RunWith(RobolectricTestRunner.class)
public class WebrtcStatsCollectorTest {
    private final List<Map> heard = new ArrayList<>();
    /**
     * A fresh collector per test, so no counters carry over from another test.
     */
    private final WebrtcStatsCollector collector = new WebrtcStatsCollector(new WebrtcStatsConfig(), heard::add);

    /**
     * Members come as name/value pairs; an odd count would overrun members[i + 1].
     */
    private static void put(Map<String, RTCStats> all, String id, Object... members) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < members.length; i += 2) {
            map.put((String) members[i], members[i + 1]);
        }
        all.put(id, new RTCStats(map));
    }

    private Map deliver(Map<String, RTCStats> all) {
        collector.onStatsDelivered(new RTCStatsReport(all));
        // Returns the map from the latest listener call, which deliver assumes happens during
        // onStatsDelivered.
        return heard.get(heard.size() - 1);
    }

    /**
     * Stream entry lists track "T", whose trackIdentifier "v" names the inbound entry, whose
     * codecId "C" gives the mime type.
     */
    private static Map<String, RTCStats> video(long frames, long bytes) {
        Map<String, RTCStats> all = new HashMap<>();
        put(all, "RTCMediaStream_main_content_mediastream", "trackIds", new String[] {"T"});
        put(all, "T", "kind", "video", "framesDecoded", frames, "framesReceived", frames, "trackIdentifier", "v");
        put(all, "RTCInboundRTPVideoStream_v", "bytesReceived", bytes, "codecId", "C");
        put(all, "C", "mimeType", "video/VP8");
        return all;
    }

    @Test
    public void ratesComeFromCounterChangesBetweenReports() {
        Map first = deliver(video(100, 1000));
        // With no earlier report, both counters are halved: 100 frames → 50 and 1000 bytes → 500.
        assertEquals(50L, first.get("VIDEO_FRAME_DECODED_RATE"));
        assertEquals(500L, first.get("VIDEO_BYTES_RECEIVED_RATE"));

        Map second = deliver(video(160, 3000));
        // Differences from the first report, halved: (160 − 100) / 2 = 30 and (3000 − 1000) / 2 =
        // 1000.
        assertEquals(30L, second.get("VIDEO_FRAME_DECODED_RATE"));
        assertEquals(30L, second.get("VIDEO_FRAME_RATE_RECEIVED"));
        assertEquals(1000L, second.get("VIDEO_BYTES_RECEIVED_RATE"));
        // The raw counter is reported as well as its rate.
        assertEquals(160L, second.get("VIDEO_FRAME_DECODED"));
        assertEquals("video/VP8", second.get("VIDEO_CODEC_NAME"));
    }

    @Test
    public void roundTripAndAudioComeFromTheirEntries() {
        Map<String, RTCStats> all = new HashMap<>();
        put(all, "RTCMediaStream_main_content_audiostream", "trackIds", new String[] {"A"});
        put(all, "A", "kind", "audio", "trackIdentifier", "a", "totalAudioEnergy", 0.5, "totalSamplesDuration", 2.0);
        // Round-trip stats are reached through the audio inbound entry's transportId and that
        // transport's selectedCandidatePairId.
        put(all, "RTCInboundRTPAudioStream_a", "transportId", "RTCTransport_0", "jitter", 0.0235);
        put(all, "RTCTransport_0", "selectedCandidatePairId", "RTCIceCandidatePair_1");
        put(all, "RTCIceCandidatePair_1", "currentRoundTripTime", 0.025, "availableIncomingBitrate", 2.0e6);

        Map metrics = deliver(all);
        // 0.025 s becomes 25 ms, and the 0.0235 s jitter below becomes a whole 23 ms; bitrate and
        // energy values pass through as doubles.
        assertEquals(25L, metrics.get("CANDIDATE_PAIR_RTT"));
        assertEquals(2.0e6, metrics.get("CANDI_PAIR_AVAILABLE_INCOMING_BITRATE"));
        assertEquals(23L, metrics.get("AUDIO_JITTER_BUFFER_PER_PACKET"));
        assertEquals(0.5, metrics.get("AUDIO_TOTAL_ENERGY"));
        assertEquals(2.0, metrics.get("AUDIO_TOTAL_SAMPLES_DURATION"));
    }

    @Test
    public void anEmptyReportStillReachesTheListener() {
        // An empty report still calls the listener exactly once, with an empty map.
        assertTrue(deliver(new HashMap<>()).isEmpty());
        assertEquals(1, heard.size());
    }
}
