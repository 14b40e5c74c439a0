/*
 * One-method interface, so each step of the chain can be a lambda.
 */
package app.webrtc.stats;

import java.util.Map;

/**
 * A step of the stats chain: receives the flat metrics map.
 */
public interface StatsListener {
    void onStats(Map stats);
}
