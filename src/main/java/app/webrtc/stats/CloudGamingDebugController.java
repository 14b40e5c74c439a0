/*
 * Holds the debug overlay state that the debug runnables and the metrics listener share: the root
 * view, the status text view, a header string, the service context and two flags read from shared
 * preferences when the object is built. appendPrefs walks the tracker's value map and writes one
 * "key: value" line for each entry into a builder the caller supplies.
 */
package app.webrtc.stats;

import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.prefs.shared.FbSharedPreferences;

import java.util.Iterator;
import java.util.Map;

public final class CloudGamingDebugController {
    public CloudGamingDebugController(Injector injector) {
        AppContext aContext = new AppContext(5, injector);
        this.injector = aContext;
        this.debugEnabled = ((FbSharedPreferences) ServiceLocator.get(1, 8333, aContext)).AgP(CloudGamingPrefKeys.DEBUG_ENABLED, false);
        // The overlay flag is looked up only when debugEnabled is true, because && short-circuits;
        // with debugging off it stays false.
        this.debugOverlayEnabled = this.debugEnabled && ((FbSharedPreferences) ServiceLocator.get(1, 8333, this.injector)).AgP(CloudGamingPrefKeys.DEBUG_OVERLAY_ENABLED, false);
    }

    public static final CloudGamingDebugController create(Injector injector) {
        return new CloudGamingDebugController(injector);
    }

    /**
     * Only the stored key is lower-cased, and the source lookup uses the key as given, so a key
     * "Ping" stores source.get("Ping") under "ping".
     */
    public static void copyLowerCaseKey(Map target, String key, Map source) {
        target.put(key.toLowerCase(), source.get(key));
    }

    public static void appendPrefs(CloudGamingDebugController cloudGamingDebugController, StringBuilder stringBuilder) {
        NetworkQualityTracker tracker = (NetworkQualityTracker) ServiceLocator.get(3, 66792, cloudGamingDebugController.injector);
        Iterator it = tracker.getValues().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry next = (Map.Entry) it.next();
            stringBuilder.append(next.getKey()).append(": ").append(next.getValue()).append("\n");
        }
    }

    public ViewGroup rootView;
    public TextView statusText;
    public String header;
    public AppContext injector;
    public boolean debugEnabled;
    public boolean debugOverlayEnabled;
}
