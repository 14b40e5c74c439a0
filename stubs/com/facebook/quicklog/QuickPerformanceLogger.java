// Stand-in for the maker's performance-marker library: ended markers go to the Android log.
package com.facebook.quicklog;

import android.util.Log;

public class QuickPerformanceLogger {
    public void markerEnd(int markerId, short actionId) {
        Log.i("QuickPerformanceLogger", "markerEnd " + markerId + " action " + actionId);
    }
}
