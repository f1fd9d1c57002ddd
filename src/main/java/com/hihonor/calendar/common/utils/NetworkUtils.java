/*
 * Reports whether the device has a usable network by asking the connectivity service for the
 * active network and reading its availability flag.
 */
package com.hihonor.calendar.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    /**
     * Check Network connection status.
     * @param context Current context
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        Context mContext = context.getApplicationContext();
        // The service comes from the application context and is type-checked, so an unexpected
        // object logs an error and yields false instead of throwing.
        Object systemService = mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(systemService instanceof ConnectivityManager)) {
            CalendarLog.logError("NetWorkUtils", "get system service CONNECTIVITY_SERVICE failed.");
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
        NetworkInfo networkInfo =  connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which also counts as unavailable.
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        } else {
            return false;
        }
    }
}
