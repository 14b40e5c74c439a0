/*
 * Looks up long experiment values in the map it is given; the map is kept as passed, so later
 * changes to it show through.
 */
package app.webrtc.stats;

import java.util.Map;

/**
 * Experiment values by experiment id (id 8226), e.g. 568344432674479L: the close delay in seconds.
 * An unset experiment reads 0.
 */
public final class ExperimentValues {
    public final Map<Long, Long> values;

    public ExperimentValues(Map<Long, Long> values) {
        this.values = values;
    }

    public long getLong(long experimentId) {
        return values.getOrDefault(experimentId, 0L);
    }
}
