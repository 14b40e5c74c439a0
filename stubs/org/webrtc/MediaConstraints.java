// Stand-in for the WebRTC engine's MediaConstraints.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public static class KeyValuePair {
        public final String key;
        public final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Only mandatory pairs exist here; WebRTC's MediaConstraints also has an optional list.
     */
    public final List<KeyValuePair> mandatory = new ArrayList<>();

    /** Whether a mandatory constraint sets key to "true". */
    boolean wants(String key) {
        for (KeyValuePair pair : mandatory) {
            if (pair.key.equals(key) && "true".equals(pair.value)) {
                return true;
            }
        }
        return false;
    }
}
