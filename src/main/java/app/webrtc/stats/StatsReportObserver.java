/*
 * Turns batches of WebRTC StatsReport objects into one flat stats map and passes that map to a
 * listener. onComplete reads each report's name/value pairs. For ssrc reports it copies fields
 * through the video or audio key map, chosen by mediaType. For video it also keeps running freeze
 * counts and durations per delay threshold in accumulatedValues, which lives as long as the
 * observer, so these totals grow across calls. The stats field must be assigned before onComplete
 * runs.
 */
package app.webrtc.stats;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

public final class StatsReportObserver implements StatsObserver {
    public final HashMap videoKeyMap;
    public final HashMap audioKeyMap;
    public final Map accumulatedValues;
    public Map stats;
    public final StatsListener listener;

    public StatsReportObserver(StatsListener listener) {
        this.accumulatedValues = new HashMap();
        this.videoKeyMap = new VideoKeyMap(this);
        this.audioKeyMap = new AudioKeyMap(this);
        this.listener = listener;
    }

    /**
     * Copies only source entries whose key appears in the mapping, storing each under the mapped
     * destination key; absent keys leave the destination untouched, so values from earlier reports
     * survive.
     */
    public static void copyMappedValues(Map source, Map destination, Map mapping) {
        for (Map.Entry entry : (Set<Map.Entry>) mapping.entrySet()) {
            Object key = entry.getKey();
            Object destinationKey = entry.getValue();
            if (source.containsKey(key)) {
                destination.put(destinationKey, source.get(key));
            }
        }
    }

    @Override
    public final void onComplete(StatsReport[] results) {
        if (stats == null) {
            throw new NullPointerException();
        }
        for (StatsReport report : results) {
            HashMap values = new HashMap();
            for (StatsReport.Value val : report.values) {
                values.put(val.name, val.value);
            }
            if ("ssrc".equals(report.type)) {
                String mediaType = String.valueOf(values.get("mediaType"));
                if ("video".equals(mediaType)) {
                    copyMappedValues(values, stats, videoKeyMap);
                    if (values.containsKey("googInterframeDelayMax")) {
                        // Throws NumberFormatException if the value is not a whole number.
                        // thresholds, countKeys and durationKeys are read at the same index, so
                        // both key arrays must be at least as long as thresholds.
                        long delayMsLong = Long.parseLong(String.valueOf(values.get("googInterframeDelayMax")));
                        for (int i = 0; i < WebrtcStatsConfig.thresholds.length; i++) {
                            double delaySec;
                            // Example: a 600 ms delay against a threshold of 500 adds 1 to the
                            // count and 0.6 seconds to the duration; against 1000 both add 0.
                            double countInc = delayMsLong > WebrtcStatsConfig.thresholds[i] ? 1.0 : 0.0;
                            delaySec = delayMsLong > WebrtcStatsConfig.thresholds[i] ? (delayMsLong / 1000.0) : 0.0;
                            String countKey = WebrtcStatsConfig.countKeys[i];
                            if (accumulatedValues.containsKey(countKey)) {
                                countInc += ((Number) accumulatedValues.get(countKey)).doubleValue();
                            }
                            accumulatedValues.put(countKey, countInc);
                            stats.put(WebrtcStatsConfig.countKeys[i], (long) countInc);
                            String durKey = WebrtcStatsConfig.durationKeys[i];
                            if (accumulatedValues.containsKey(durKey)) {
                                delaySec += ((Number) accumulatedValues.get(durKey)).doubleValue();
                            }
                            accumulatedValues.put(durKey, delaySec);
                            stats.put(WebrtcStatsConfig.durationKeys[i], delaySec);
                        }
                    }
                } else if ("audio".equals(mediaType)) {
                    copyMappedValues(values, stats, audioKeyMap);
                }
            }
        }
        listener.onStats(stats);
    }
}
