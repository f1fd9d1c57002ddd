// Stand-in for the analytics SDK (not served): log messages of failed store operations.
package com.hihonor.hianalytics.hnha;

import com.hihonor.hianalytics.util.SystemUtils;

public final class f3_2 {
    private f3_2() {
    }

    public static String e(o0_2 store, Throwable throwable) {
        return store + " insertFailE=" + SystemUtils.getDesensitizedException(throwable);
    }
}
