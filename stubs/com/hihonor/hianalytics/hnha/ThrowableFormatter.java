// Stand-in for the analytics SDK (not served): formats errors and maps for the SDK's log.
package com.hihonor.hianalytics.hnha;

import com.hihonor.hianalytics.util.SystemUtils;

import java.util.HashMap;

public final class ThrowableFormatter {
    private ThrowableFormatter() {
    }

    public static String format(Throwable throwable) {
        return "e=" + SystemUtils.getDesensitizedException(throwable);
    }

    public static String formatMap(HashMap<?, ?> map) {
        return "map=" + map;
    }
}
