/*
 * Consumes each flattened stats map in three independent steps. When the debug overlay is on,
 * selected keys are formatted as key: value lines after the overlay header, and the text is handed
 * to a scheduler. While the session is streaming and the throttle interval has passed, it emits
 * three events under one event name, for video, audio and candidate-pair RTT. Finally, when both
 * video jitter-buffer delay and RTT are present, their sum drives the network quality tracker's
 * latency level and its listeners.
 */
package app.webrtc.stats;

import com.facebook.common.network.FbNetworkManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class WebrtcStatsReporter implements StatsListener {
    public final Connection state;

    public WebrtcStatsReporter(Connection state) {
        this.state = state;
    }

    /**
     * Only reads the stats map and never writes to it. A missing key yields null, which
     * String.valueOf renders as the text null.
     */
    @Override
    public final void onStats(Map stats) {
        Connection session = this.state;

        // Update debug overlay with key WebRTC stats
        CloudGamingDebugController debug = (CloudGamingDebugController)
            ServiceLocator.get(5, 188422, ((GameViewInitializer) session.viewInitializer).view.appContext);
        // The overlay text is rebuilt from the header on every call, so lines from earlier maps
        // never pile up. The block is skipped when the overlay is off or has no status text.
        if (debug.debugOverlayEnabled && debug.statusText != null) {
            String statsText = debug.header;

            StringBuilder sb = new StringBuilder(statsText);
            CloudGamingDebugController.appendPrefs(debug, sb);

            // LinkedHashMap keeps insertion order, so overlay lines appear in the order
            // copyLowerCaseKey adds entries in the loop below, not in hash order.
            Map keyMap = new LinkedHashMap<>();

            // Key WebRTC stats
            String[] statKeys = {
                "VIDEO_FRAME_WIDTH", "VIDEO_FRAME_HEIGHT",
                "VIDEO_FRAME_RATE_RECEIVED", "VIDEO_FRAME_DECODED_RATE",
                "VIDEO_TOTAL_FRAME_DURATION", "VIDEO_CODEC_NAME",
                "VIDEO_PACKET_RECEIVED_RATE", "VIDEO_BYTES_RECEIVED_RATE",
                "VIDEO_PACKET_LOST", "VIDEO_JITTER_BUFFER_DELAY_MS",
                "AUDIO_CODEC_NAME", "AUDIO_PACKET_RECEIVED_RATE",
                "AUDIO_BYTES_RECEIVED_RATE", "AUDIO_PACKETS_LOST",
                "AUDIO_JITTER_BUFFER_DELAY_MS",
                "CANDIDATE_PAIR_RTT"
            };

            for (String k : statKeys) {
                CloudGamingDebugController.copyLowerCaseKey(keyMap, k, stats);
            }

            for (Map.Entry entry : (Set<Map.Entry>) keyMap.entrySet()) {
                sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
            }

            statsText = sb.toString();

            TaskScheduler scheduler = (TaskScheduler)
                ServiceLocator.get(0, 8367, debug.injector);
            // The text is not set here directly; a runnable carrying it is passed to the scheduler
            // taken from the debug controller's injector.
            scheduler.execute(new CloudGamingDebugSetTextRunnable(debug, statsText));
        }

        // Log stats at most once per throttle interval
        if (session.session.isStreamingOn()) {
            // Event logging only happens while streaming; the latency step further down runs
            // either way.
            StatsThrottle throttle = (StatsThrottle)
                ServiceLocator.get(2, 188426, session.statsThrottleKey);
            AspectConfig aspect = session.aspectConfig;
            // Parsed before the throttle check, so a non-numeric app id throws
            // NumberFormatException on every streaming call, not only when logging is due.
            long appId = Long.parseLong(aspect.appId);
            String sessionId = aspect.sessionId;
            AppContext appCtx = throttle.appContext;

            long currentTime = ((ConfigSource) ServiceLocator.get(
                    1, 66788, appCtx)).now();
            // Example: with interval 5000 and lastTime 10000, a now() of 14999 gives 4999 and logs
            // nothing, while 15000 gives exactly 5000 and logs. All three values share whatever
            // unit now() returns.
            long elapsed = currentTime - throttle.lastTime;
            if (elapsed >= throttle.interval) {
                NetworkQualityTracker netMonitor = (NetworkQualityTracker)
                    ServiceLocator.get(0, 66792, appCtx);

                Map networkQuality = netMonitor.getValues();

                // Add config params
                Map configParams = ConfigSource.snapshot(true);
                // Config params are merged into the map the tracker returned, so on a key clash
                // the config value wins.
                networkQuality.putAll(configParams);

                // Log 1: Video stats
                EventLogger videoLogger = ((EventLoggerFactory)
                        ServiceLocator.get(2, 8560, throttle.appContext))
                        .create("cloud_gaming_webrtc_stats");
                ComponentBase videoComponent = new GameComponentWrapper(videoLogger);
                // Each event is built and flushed only if its component reports enabled; a
                // disabled one is skipped without affecting the other two.
                if (videoComponent.isEnabled()) {
                    // Video gets its own copy of the network data plus the native freeze figures,
                    // so the bitrate entry later added to networkQuality is not in this copy.
                    Map<String, String> clientDebugInfo = new HashMap<>();
                    clientDebugInfo.putAll(networkQuality);
                    clientDebugInfo.put("native_freeze_count", String.valueOf(stats.get("VIDEO_NATIVE_FREEZE_COUNT")));
                    clientDebugInfo.put("native_freeze_duration", String.valueOf(stats.get("VIDEO_NATIVE_FREEZE_DURATION")));
                    videoComponent.putLong("app_id", appId);
                    videoComponent.putString("session_id", sessionId);
                    videoComponent.putString("source", "FB4A");
                    // All three events share one event name, so media_type tells video rows from
                    // audio rows; the RTT event sets none.
                    videoComponent.putString("media_type", "video");
                    videoComponent.putLong("frame_width_received", StatsThrottle.toLong(stats.get("VIDEO_FRAME_WIDTH")));
                    videoComponent.putLong("frame_height_received", StatsThrottle.toLong(stats.get("VIDEO_FRAME_HEIGHT")));
                    videoComponent.putLong("frame_rate_received", StatsThrottle.toLong(stats.get("VIDEO_FRAME_RATE_RECEIVED")));
                    videoComponent.putLong("frames_decoded", StatsThrottle.toLong(stats.get("VIDEO_FRAME_DECODED")));
                    videoComponent.putLong("frame_rate_decoded", StatsThrottle.toLong(stats.get("VIDEO_FRAME_DECODED_RATE")));
                    videoComponent.putLong("frames_dropped", StatsThrottle.toLong(stats.get("VIDEO_FRAME_DROPPED")));
                    videoComponent.putLong("frame_rate_output", StatsThrottle.toLong(stats.get("VIDEO_FRAME_RATE_OUTPUT")));
                    videoComponent.putLong("freeze_count", StatsThrottle.toLong(stats.get("VIDEO_FREEZE_COUNT")));
                    videoComponent.putLong("freeze_count_100", StatsThrottle.toLong(stats.get("VIDEO_FREEZE_COUNT_100")));
                    videoComponent.putLong("freeze_count_500", StatsThrottle.toLong(stats.get("VIDEO_FREEZE_COUNT_500")));
                    videoComponent.putLong("freeze_count_1000", StatsThrottle.toLong(stats.get("VIDEO_FREEZE_COUNT_1000")));
                    videoComponent.putLong("pause_count", StatsThrottle.toLong(stats.get("VIDEO_PAUSE_COUNT")));
                    videoComponent.putDouble("total_freeze_duration", StatsThrottle.toDouble(stats.get("VIDEO_TOTAL_FREEZE_DURATION")));
                    videoComponent.putDouble("total_freeze_duration_100", StatsThrottle.toDouble(stats.get("VIDEO_TOTAL_FREEZE_DURATION_100")));
                    videoComponent.putDouble("total_freeze_duration_500", StatsThrottle.toDouble(stats.get("VIDEO_TOTAL_FREEZE_DURATION_500")));
                    videoComponent.putDouble("total_freeze_duration_1000", StatsThrottle.toDouble(stats.get("VIDEO_TOTAL_FREEZE_DURATION_1000")));
                    videoComponent.putDouble("total_pause_duration", StatsThrottle.toDouble(stats.get("VIDEO_TOTAL_PAUSE_DURATION")));
                    videoComponent.putDouble("total_frames_duration", StatsThrottle.toDouble(stats.get("VIDEO_TOTAL_FRAME_DURATION")));
                    videoComponent.putDouble("sum_of_squared_frames_duration", StatsThrottle.toDouble(stats.get("VIDEO_SUM_OF_SQUARED_FRAME_DURATION")));
                    videoComponent.putString("codec_name", String.valueOf(stats.get("VIDEO_CODEC_NAME")));
                    videoComponent.putLong("packets_received_per_sec", StatsThrottle.toLong(stats.get("VIDEO_PACKET_RECEIVED_RATE")));
                    videoComponent.putLong("bytes_received_per_sec", StatsThrottle.toLong(stats.get("VIDEO_BYTES_RECEIVED_RATE")));
                    videoComponent.putLong("packets_lost", StatsThrottle.toLong(stats.get("VIDEO_PACKET_LOST")));
                    videoComponent.putLong("current_delay_ms", StatsThrottle.toLong(stats.get("VIDEO_CURRENT_DELAY_MS")));
                    videoComponent.putLong("render_delay_ms", StatsThrottle.toLong(stats.get("VIDEO_RENDER_DELAY_MS")));
                    videoComponent.putLong("decode_ms", StatsThrottle.toLong(stats.get("VIDEO_DECODE_MS")));
                    videoComponent.putLong("jitter_buffer_ms", StatsThrottle.toLong(stats.get("VIDEO_JITTER_BUFFER_DELAY_MS")));
                    videoComponent.putLong("target_delay_ms", StatsThrottle.toLong(stats.get("VIDEO_TARGET_DELAY_MS")));
                    videoComponent.putLong("min_playout_delay_ms", StatsThrottle.toLong(stats.get("VIDEO_MIN_PLAYOUT_DELAY_MS")));
                    videoComponent.putLong("max_decode_ms", StatsThrottle.toLong(stats.get("VIDEO_MAX_DECODE_MS")));
                    videoComponent.putLong("first_frame_received_to_decode_ms", StatsThrottle.toLong(stats.get("VIDEO_FIRST_FRAME_RECEIVED_TO_DECODE_MS")));
                    videoComponent.putLong("interframe_delay_max", StatsThrottle.toLong(stats.get("VIDEO_INTERFRAME_DELAY_MAX")));
                    videoComponent.putMap("extra_data", clientDebugInfo);
                    videoComponent.flush();
                }

                // Log 2: Audio stats
                EventLogger audioLogger = ((EventLoggerFactory)
                        ServiceLocator.get(2, 8560, throttle.appContext))
                        .create("cloud_gaming_webrtc_stats");
                ComponentBase audioComponent = new GameComponentWrapper(audioLogger);
                if (audioComponent.isEnabled()) {
                    audioComponent.putLong("app_id", appId);
                    audioComponent.putString("session_id", sessionId);
                    audioComponent.putString("source", "FB4A");
                    audioComponent.putString("media_type", "audio");
                    audioComponent.putLong("current_delay_ms", StatsThrottle.toLong(stats.get("AUDIO_CURRENT_DELAY_MS")));
                    audioComponent.putLong("jitter_buffer_ms", StatsThrottle.toLong(stats.get("AUDIO_JITTER_BUFFER_DELAY_MS")));
                    audioComponent.putLong("audio_out_put_level", StatsThrottle.toLong(stats.get("AUDIO_OUTPUT_LEVEL")));
                    audioComponent.putDouble("total_audio_energy", StatsThrottle.toDouble(stats.get("AUDIO_TOTAL_ENERGY")));
                    audioComponent.putDouble("total_samples_duration", StatsThrottle.toDouble(stats.get("AUDIO_TOTAL_SAMPLES_DURATION")));
                    audioComponent.putString("codec_name", String.valueOf(stats.get("AUDIO_CODEC_NAME")));
                    audioComponent.putLong("packets_received_per_sec", StatsThrottle.toLong(stats.get("AUDIO_PACKET_RECEIVED_RATE")));
                    audioComponent.putLong("bytes_received_per_sec", StatsThrottle.toLong(stats.get("AUDIO_BYTES_RECEIVED_RATE")));
                    audioComponent.putLong("packets_lost", StatsThrottle.toLong(stats.get("AUDIO_PACKETS_LOST")));
                    audioComponent.putLong("jitter_per_packet_ms", StatsThrottle.toLong(stats.get("AUDIO_JITTER_BUFFER_PER_PACKET")));
                    audioComponent.putLong("jitter_received", StatsThrottle.toLong(stats.get("AUDIO_JITTER_RECEIVED")));
                    audioComponent.putLong("preferred_jitter_buffer_ms", StatsThrottle.toLong(stats.get("AUDIO_PREFERRED_JITTER_BUFFER_MS")));
                    audioComponent.putLong("audio_inserted_samples", StatsThrottle.toLong(stats.get("AUDIO_INSERTED_SAMPLES")));
                    audioComponent.putLong("audio_removed_samples", StatsThrottle.toLong(stats.get("AUDIO_REMOVED_SAMPLES")));
                    audioComponent.putLong("audio_concealed_samples", StatsThrottle.toLong(stats.get("AUDIO_CONCEALED_SAMPLES")));
                    audioComponent.putLong("audio_silent_concealed_samples", StatsThrottle.toLong(stats.get("AUDIO_SILENT_CONCEALED_SAMPLES")));
                    // Audio passes the shared networkQuality map itself, not a copy as video does.
                    audioComponent.putMap("extra_data", networkQuality);
                    audioComponent.flush();
                }

                // Log 3: Network RTT
                EventLogger rttLogger = ((EventLoggerFactory)
                        ServiceLocator.get(2, 8560, throttle.appContext))
                        .create("cloud_gaming_webrtc_stats");
                ComponentBase rttComponent = new GameComponentWrapper(rttLogger);
                if (rttComponent.isEnabled()) {
                    rttComponent.putLong("app_id", appId);
                    rttComponent.putString("session_id", sessionId);
                    rttComponent.putString("source", "FB4A");
                    rttComponent.putLong("rtt_ms", StatsThrottle.toLong(stats.get("CANDIDATE_PAIR_RTT")));
                    // Written into networkQuality after the audio event was given that same map
                    // and flushed.
                    networkQuality.put("available_incoming_bitrate",
                        String.valueOf(stats.get("CANDI_PAIR_AVAILABLE_INCOMING_BITRATE")));
                    rttComponent.putMap("extra_data", networkQuality);
                    rttComponent.flush();
                }

                // lastTime moves only after a logging pass, so skipped calls do not push the next
                // log further out. It is updated even when all three components were disabled.
                throttle.lastTime = currentTime;
            }
        }

        // Runs on every call, streaming or not. Both keys must be present, and each value must
        // parse as a whole number or Long.parseLong throws.
        if (stats.containsKey("VIDEO_JITTER_BUFFER_DELAY_MS") && stats.containsKey("CANDIDATE_PAIR_RTT")) {
            long jitterBuffer = Long.parseLong(String.valueOf(stats.get("VIDEO_JITTER_BUFFER_DELAY_MS")));
            long rtt = Long.parseLong(String.valueOf(stats.get("CANDIDATE_PAIR_RTT")));
            // Example: a jitter buffer of 40 and an RTT of 35 give a total delay of 75.
            long totalDelay = jitterBuffer + rtt;
            NetworkQualityTracker qualityTracker = (NetworkQualityTracker)
                ServiceLocator.get(4, 66792, session.statsThrottleKey);

            // The tracker is updated only when it has a source and at least one of its two
            // listeners is set.
            if (null != qualityTracker.source) {
                if (null != qualityTracker.stateListener || null != qualityTracker.levelListener) {
                    // Totals of 0 or 1 are ignored and leave the tracker untouched; the long is
                    // compared against 1.0 as a double.
                    if (totalDelay > 1.0) {
                        // Network state and flag are stored on the tracker before the level is
                        // computed from it.
                        qualityTracker.networkOnline = FbNetworkManager.A02(
                            (FbNetworkManager) ServiceLocator.get(0, 8595,
                                qualityTracker.locatorKey), false);
                        qualityTracker.flag = ((ConfigSource) ServiceLocator.get(
                            2, 66788, qualityTracker.locatorKey)).getFlag();
                        // The filter takes the new total before computeLevel derives the level
                        // from the tracker and its source.
                        qualityTracker.filter.update(totalDelay);
                        LatencyQuality newQuality = NetworkQualityTracker.computeLevel(
                            qualityTracker, qualityTracker.source);

                        // The level listener hears every qualifying sample, along with the raw
                        // total delay.
                        if (null != qualityTracker.levelListener) {
                            qualityTracker.levelListener.onLatencyUpdate(newQuality, totalDelay);
                        }

                        // The state listener hears only changes, compared by reference against
                        // lastLevel. lastLevel is set after the callback, so a listener reading it
                        // still sees the previous level.
                        if (newQuality != qualityTracker.lastLevel.get()) {
                            if (null != qualityTracker.stateListener) {
                                qualityTracker.stateListener.onQualityChanged(newQuality);
                            }
                            qualityTracker.lastLevel.set(newQuality);
                        }
                    }
                }
            }
        }
    }
}
