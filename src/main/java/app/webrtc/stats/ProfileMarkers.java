/*
 * Times code by uptime: pass the token from begin to end; the marker id only appears in the logged
 * text.
 */
package app.webrtc.stats;

import android.os.SystemClock;

/**
 * Profiling markers: begin returns a token (the uptime in ms), end logs the marker's duration.
 */
public final class ProfileMarkers {
    public static int begin(int markerId) {
        return (int) SystemClock.uptimeMillis();
    }

    public static void end(int markerId, int token) {
        Logger.log("ProfileMarkers", markerId + " took " + ((int) SystemClock.uptimeMillis() - token) + " ms");
    }
}
