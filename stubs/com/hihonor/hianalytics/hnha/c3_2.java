// Stand-in for the analytics SDK (not served): a log message of a failed record read.
package com.hihonor.hianalytics.hnha;

import com.hihonor.hianalytics.util.SystemUtils;

public final class c3_2 {
    private c3_2() {
    }

    public static String g(Throwable throwable) {
        return "readRecord failE=" + SystemUtils.getDesensitizedException(throwable);
    }
}
