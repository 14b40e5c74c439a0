// Stand-in for the maker's shared-preferences library: boolean settings read from Android SharedPreferences.
package com.facebook.prefs.shared;

import android.content.SharedPreferences;

public class FbSharedPreferences {
    public final SharedPreferences prefs;

    public FbSharedPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** The boolean setting under key, or defaultValue when unset. */
    public boolean AgP(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
