// Stand-in for the TED SMS SDK's app-info helper (com.calrorix.android.contacts.common.util.AppUtil; vendor SDK, not in the
// tree and served by no registry). Answers from the platform's own services.
package com.calrorix.android.contacts.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AppUtil {
    private AppUtil() {
    }

    /** 0 for Wi-Fi, 1 for a mobile network, 2 for another connected network, defValue when not connected. */
    public static int getNetworkConnectivity(Context context, int defValue) {
        if (context == null) {
            return defValue;
        }
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return defValue;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
    }
}
