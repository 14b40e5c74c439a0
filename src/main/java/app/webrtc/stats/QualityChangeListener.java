/*
 * Single-method callback, so a lambda can serve as the listener.
 */
package app.webrtc.stats;

/**
 * Hears the network quality tracker's level when it changes.
 */
public interface QualityChangeListener {
    void onQualityChanged(LatencyQuality quality);
}
