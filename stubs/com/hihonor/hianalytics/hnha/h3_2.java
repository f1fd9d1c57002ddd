// Stand-in for the analytics SDK (not served): log messages of the event store.
package com.hihonor.hianalytics.hnha;

import com.hihonor.hianalytics.util.SystemUtils;

import java.util.HashMap;

public final class h3_2 {
    private h3_2() {
    }

    public static String a(HashMap<?, ?> map) {
        return "deleteEvents map=" + map;
    }

    public static String f(Exception exception) {
        return "deleteEvents failE=" + SystemUtils.getDesensitizedException(exception);
    }

    public static String l(o0_2 store, Throwable throwable) {
        return store + " deleteFailE=" + SystemUtils.getDesensitizedException(throwable);
    }
}
