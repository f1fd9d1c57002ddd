// Stand-in for the vendor framework's status bar manager (ROM extension API, served by no
// registry): an app may not disable the status bar, so disable does nothing.
package com.hihonor.android.app;

import android.content.Context;

public class StatusBarManagerEx {
    private static final int DISABLE_NONE = 0;

    public static int getDisableNoneFlag() {
        return DISABLE_NONE;
    }

    public void disable(Context context, int flags) {
    }
}
