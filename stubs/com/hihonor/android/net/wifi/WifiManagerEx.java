// Stand-in for the vendor framework's Wi-Fi extension (ROM extension API, served by no registry):
// a plain device has no low-latency switch, so the call fails (-1).
package com.hihonor.android.net.wifi;

import android.content.Context;

public final class WifiManagerEx {
    private WifiManagerEx() {
    }

    public static int setWifiLowLatencyMode(Context context, boolean enable) {
        return -1;
    }
}
