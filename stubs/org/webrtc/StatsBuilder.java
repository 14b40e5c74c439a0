// Stand-in engine part: the stats of an in-process PeerConnection, computed from its counters
// (VideoTrack and AudioTrack receive counters, data channel delivery delay).
package org.webrtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class StatsBuilder {
    static final String TRANSPORT = "RTCTransport_0_1";
    static final String PAIR = "RTCIceCandidatePair_host_host";

    private StatsBuilder() {
    }

    /** The standard report: stream, tracks, inbound RTP, codecs, transport and candidate pair. */
    static RTCStatsReport report(PeerConnection pc) {
        Map<String, RTCStats> stats = new HashMap<>();
        long bytes = 0;
        MediaStream stream = pc.remoteStream;
        if (stream != null) {
            for (VideoTrack t : stream.videoTracks) {
                synchronized (t) {
                    // framesDecoded repeats framesReceived, so every received frame counts as
                    // decoded; the library counts decoder output separately.
                    add(stats, "RTCMediaStreamTrack_receiver_" + t.id, "kind", "video",
                            "trackIdentifier", t.id, "frameWidth", t.width, "frameHeight", t.height,
                            "framesReceived", t.framesReceived, "framesDecoded", t.framesReceived,
                            "framesDropped", t.framesDropped, "freezeCount", t.freezeCount, "pauseCount", t.pauseCount,
                            "totalFreezesDuration", t.totalFreezesDuration, "totalPausesDuration", t.totalPausesDuration,
                            "totalFramesDuration", t.totalFramesDuration,
                            "sumOfSquaredFramesDuration", t.sumOfSquaredFramesDuration);
                    // packetsLost is fixed at 0, whereas the library reports packets that never
                    // arrived.
                    add(stats, "RTCInboundRTPVideoStream_" + t.id,
                            "codecId", codec(stats, t), "packetsReceived", t.packetsReceived,
                            "bytesReceived", t.bytesReceived, "packetsLost", 0L);
                    bytes += t.bytesReceived;
                }
            }
            for (AudioTrack t : stream.audioTracks) {
                synchronized (t) {
                    add(stats, "RTCMediaStreamTrack_receiver_" + t.id, "kind", "audio",
                            "trackIdentifier", t.id, "totalAudioEnergy", t.totalAudioEnergy,
                            "totalSamplesDuration", t.totalSamplesDuration,
                            "removedSamplesForAcceleration", t.removedSamples,
                            "insertedSamplesForDeceleration", t.insertedSamples,
                            "concealedSamples", t.concealedSamples, "silentConcealedSamples", t.silentConcealedSamples);
                    add(stats, "RTCInboundRTPAudioStream_" + t.id,
                            "codecId", codec(stats, t), "packetsReceived", t.packetsReceived,
                            "bytesReceived", t.bytesReceived, "packetsLost", 0L, "jitter", t.jitter,
                            "transportId", TRANSPORT);
                    bytes += t.bytesReceived;
                }
            }
            // One entry per stream id of the answer's a=msid:<stream> <track> lines (a track may be in several).
            Map<String, List<String>> streams = new HashMap<>();
            for (String line : pc.remoteDescription.description.split("\r?\n")) {
                if (line.startsWith("a=msid:")) {
                    String[] ids = line.substring(7).split(" ");
                    streams.computeIfAbsent(ids[0], k -> new ArrayList<>()).add("RTCMediaStreamTrack_receiver_" + ids[1]);
                }
            }
            streams.forEach((id, tracks) -> add(stats, "RTCMediaStream_" + id,
                    "trackIds", tracks.toArray(new String[0])));
        }
        double seconds = pc.connectedNs == 0 ? 0 : (System.nanoTime() - pc.connectedNs) / 1e9;
        add(stats, TRANSPORT, "selectedCandidatePairId", PAIR);
        // Round trip is twice the one-way delivery delay, and incoming bitrate is the average
        // received since connecting, where the library measures round trips with STUN checks and
        // reports its bandwidth estimate.
        add(stats, PAIR, "currentRoundTripTime", 2 * pc.deliveryDelayNs / 1e9,
                "availableIncomingBitrate", seconds > 0 ? bytes * 8 / seconds : 0.0);
        return new RTCStatsReport(stats);
    }

    private static String codec(Map<String, RTCStats> stats, MediaStreamTrack track) {
        String id = "RTCCodec_" + track.kind + "_" + track.codec;
        add(stats, id, "mimeType", track.kind + "/" + track.codec);
        return id;
    }

    private static void add(Map<String, RTCStats> stats, String id, Object... nameValues) {
        Map<String, Object> members = new HashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            members.put((String) nameValues[i], nameValues[i + 1]);
        }
        stats.put(id, new RTCStats(members));
    }

    /**
     * Legacy "ssrc" reports. Rates and googInterframeDelayMax cover the time since the previous
     * legacy read. Video delays: decode = capture to arrival, render = the sinks' time, jitter
     * buffer = from the jitter estimate. Audio: the jitter buffer is what is queued now (the level
     * after the last arrival, less the time played since), the current delay is the level right
     * after the last arrival (the newest audio's wait from arrival to playout).
     */
    static StatsReport[] legacy(PeerConnection pc) {
        List<StatsReport> reports = new ArrayList<>();
        MediaStream stream = pc.remoteStream;
        for (VideoTrack t : stream == null ? List.<VideoTrack>of() : stream.videoTracks) {
            synchronized (t) {
                long now = System.nanoTime();
                double seconds = Math.max(now - t.markNs, 1) / 1e9;
                // Like WebRTC's jitter estimator: 2.33 noise deviations less 30 ms, at least 1 ms.
                long jitterBuffer = Math.max(1, Math.round(2.33 * t.jitterMs - 30));
                long delay = jitterBuffer + Math.round(t.decodeMs + t.renderMs);
                // googTargetDelayMs repeats the current delay and googMinPlayoutDelayMs the jitter
                // buffer, where the library tracks each separately.
                reports.add(legacyReport("video",
                        "googFrameRateOutput", Math.round((t.framesRendered - t.markRendered) / seconds),
                        "googInterframeDelayMax", Math.round(t.maxGapMs), "googJitterBufferMs", jitterBuffer,
                        "googDecodeMs", Math.round(t.decodeMs), "googMaxDecodeMs", Math.round(t.maxDecodeMs),
                        "googRenderDelayMs", Math.round(t.renderMs), "googCurrentDelayMs", delay,
                        "googTargetDelayMs", delay, "googMinPlayoutDelayMs", jitterBuffer,
                        "googFirstFrameReceivedToDecodedMs", Math.round(Math.max(t.firstFrameMs, 0))));
                t.markNs = now;
                t.markRendered = t.framesRendered;
                t.maxGapMs = 0;
            }
        }
        for (AudioTrack t : stream == null ? List.<AudioTrack>of() : stream.audioTracks) {
            synchronized (t) {
                double queued = Math.max(0, t.buffered - (System.nanoTime() - t.lastArrivalNs) / 1e9);
                reports.add(legacyReport("audio", "audioOutputLevel", t.outputLevel,
                        "googJitterReceived", Math.round(t.jitter * 1000), "googJitterBufferMs", Math.round(queued * 1000),
                        "googPreferredJitterBufferMs", Math.round(t.preferredBuffer * 1000),
                        "googCurrentDelayMs", Math.round(t.buffered * 1000)));
            }
        }
        return reports.toArray(new StatsReport[0]);
    }

    private static StatsReport legacyReport(String mediaType, Object... nameValues) {
        StatsReport.Value[] values = new StatsReport.Value[nameValues.length / 2 + 1];
        values[0] = new StatsReport.Value("mediaType", mediaType);
        for (int i = 0; i < nameValues.length; i += 2) {
            values[i / 2 + 1] = new StatsReport.Value((String) nameValues[i], String.valueOf(nameValues[i + 1]));
        }
        return new StatsReport("ssrc", values);
    }
}
