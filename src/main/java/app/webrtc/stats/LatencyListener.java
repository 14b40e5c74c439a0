/*
 * Callback given each computed LatencyQuality together with the latency value it was based on.
 */
package app.webrtc.stats;

/**
 * Hears every level the network quality tracker computes, with the delay sample (ms) behind it.
 */
public interface LatencyListener {
    void onLatencyUpdate(LatencyQuality quality, double latency);
}
