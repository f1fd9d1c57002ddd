/*
 * Reports whether the device's active network offers internet access, judged from
 * ConnectivityManager capabilities rather than from a simple connected flag.
 */
package com.dorbebex.hosex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * 监测网络是否可用
 */
public class NetworkStateManager {
    private static final String TAG = "NetworkStateManager";

    public static boolean isNetworkAvailable(Context mContext) {
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null) {
                    // Either capability is enough: INTERNET means the network claims internet
                    // access, VALIDATED means the system has confirmed it.
                    return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            || networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "NetworkUtils is " + e.getMessage() + ",context is " + mContext.getPackageName());
            // Any exception, such as a null service from getSystemService, makes the method report
            // the network as available rather than unavailable.
            return true;
        }
        // Reached when there is no active network, when its capabilities are null, or when it has
        // neither capability.
        return false;
    }
}
