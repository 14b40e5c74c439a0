/*
 * Groups client identity, clock sources and device descriptors. The instance clocks mix wall-clock
 * seconds, wall-clock milliseconds and boot-relative milliseconds, so each caller must use the one
 * that matches the stamps it compares against. Service lookups go through a three-slot cache over
 * the shared injector: the preferences under 8333 and the Context under 8223. The static helpers
 * build a fresh string map on every call.
 */
package app.webrtc.stats;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.facebook.prefs.shared.FbSharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Client config and clocks (id 66788): client id and version, the quality-tracking setting, the
 * latency results file, device info for records, and the clocks the session stamps with.
 */
public final class ConfigSource {
    public static final String QUALITY_TRACKING_ENABLED = "cloud_gaming_quality_tracking_enabled";
    public final AppContext appContext;
    public final String clientId;
    public final String clientVersion;
    /**
     * Not set by the constructor; it stays null until assigned.
     */
    public File resultsFile;

    public ConfigSource(Injector injector, String clientId, String clientVersion) {
        this.appContext = new AppContext(3, injector);
        this.clientId = clientId;
        this.clientVersion = clientVersion;
    }

    /** Wall-clock time in epoch seconds, the unit of the server's tock stamps. */
    public long getCurrentTime() {
        // Integer division truncates, so 12999 ms gives 12 s.
        return System.currentTimeMillis() / 1000;
    }

    /** Monotonic time in ms (since boot), for timing marks and the session start. */
    public long getSnapshot() {
        // Unaffected by changes to the wall clock and counts deep sleep, so the difference of two
        // snapshots is a real duration.
        return SystemClock.elapsedRealtime();
    }

    /** Wall-clock time in ms, for throttling records. */
    public long now() {
        return System.currentTimeMillis();
    }

    /** Wall-clock time in ms, for the frame time of latency records. */
    public long getLongValue() {
        return System.currentTimeMillis();
    }

    /** Whether network quality tracking is on: a shared preference, on unless set false. */
    public boolean getFlag() {
        return ((FbSharedPreferences) ServiceLocator.get(2, 8333, appContext)).AgP(QUALITY_TRACKING_ENABLED, true);
    }

    /** The app's files directory, where the latency results go. */
    public static File getResultsDirectory(ConfigSource source) {
        // Resolves slot 0 to id 8223, which the start binds to the activity.
        return ((Context) ServiceLocator.get(0, 8223, source.appContext)).getFilesDir();
    }

    /** The device's maker and model, and with withOs its Android release and API level. */
    public static Map<String, String> getDeviceInfo(boolean withOs) {
        // A new map on each call, so callers may add to it, as snapshot does.
        Map<String, String> info = new HashMap<>();
        info.put("device_manufacturer", Build.MANUFACTURER);
        info.put("device_model", Build.MODEL);
        if (withOs) {
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        }
        return info;
    }

    /** The config params of stats records: the device info and the locale. */
    public static Map<String, String> snapshot(boolean withOs) {
        Map<String, String> params = getDeviceInfo(withOs);
        // Locale.toString gives forms such as en_US.
        params.put("locale", Locale.getDefault().toString());
        return params;
    }
}
