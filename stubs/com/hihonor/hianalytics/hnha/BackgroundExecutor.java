// Stand-in for the analytics SDK (not served): facts about the reporting app and the SDK's trace switch.
package com.hihonor.hianalytics.hnha;

import com.hihonor.hianalytics.util.SystemUtils;

public final class BackgroundExecutor {
    private BackgroundExecutor() {
    }

    public static boolean isTraceEnabled() {
        return false;
    }

    /** The ids registered with the SDK; none without the device's analytics service. */
    public static String[] getRegisteredItems() {
        return new String[0];
    }

    public static String getPackageName() {
        return SystemUtils.getContext() == null ? "" : SystemUtils.getContext().getPackageName();
    }

    public static String getAppVersion() {
        return "";
    }
}
