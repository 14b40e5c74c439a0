/*
 * Treats null and empty lists alike, returning false for both.
 */
package app.webrtc.stats;

import java.util.List;

/**
 * Media track helpers.
 */
public final class TrackUtils {
    public static boolean hasTracks(List tracks) {
        return tracks != null && !tracks.isEmpty();
    }
}
