// Stand-in for the maker's network-state library: connectivity read from Android's ConnectivityManager.
package com.facebook.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FbNetworkManager {
    public final ConnectivityManager connectivity;

    public FbNetworkManager(Context context) {
        this.connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Whether the active network is connected; fallback when the connectivity service is missing. */
    public static boolean A02(FbNetworkManager manager, boolean fallback) {
        if (manager.connectivity == null) {
            return fallback;
        }
        NetworkInfo info = manager.connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
