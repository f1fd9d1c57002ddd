// Stand-in for the network kit's connectivity helpers (vendor SDK, served by no registry): reads
// the platform's connectivity state.
package com.hihonor.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    /** No network. */
    public static final int TYPE_NONE = -1;

    private NetworkUtil() {
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** The platform network type of info, or TYPE_NONE when it is missing or not connected. */
    public static int getNetworkType(NetworkInfo info) {
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }
}
