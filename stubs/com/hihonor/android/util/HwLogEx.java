// Stand-in for the vendor framework's big-data log (ROM extension API, served by no registry):
// writes to android.util.Log.
package com.hihonor.android.util;

import android.util.Log;

public final class HwLogEx {
    private HwLogEx() {
    }

    public static int dubaid(String tag, String message) {
        return Log.i(tag, message);
    }
}
