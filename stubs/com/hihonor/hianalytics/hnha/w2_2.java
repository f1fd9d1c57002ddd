// Stand-in for the analytics SDK (not served): log messages of the device-id reader.
package com.hihonor.hianalytics.hnha;

import com.hihonor.hianalytics.util.SystemUtils;

public final class w2_2 {
    private w2_2() {
    }

    public static String o(String key, Throwable throwable) {
        return "read " + key + " failE=" + SystemUtils.getDesensitizedException(throwable);
    }

    public static String I(String key, String value) {
        return "read " + key + "=" + value;
    }
}
