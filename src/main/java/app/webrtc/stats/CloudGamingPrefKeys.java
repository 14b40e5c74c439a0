/*
 * Only string keys. ConfigSource keeps its quality-tracking key in its own class.
 */
package app.webrtc.stats;

/**
 * Shared-preference keys of the debug flags.
 */
public final class CloudGamingPrefKeys {
    public static final String DEBUG_ENABLED = "cloud_gaming_debug_enabled";
    public static final String DEBUG_OVERLAY_ENABLED = "cloud_gaming_debug_overlay_enabled";
}
