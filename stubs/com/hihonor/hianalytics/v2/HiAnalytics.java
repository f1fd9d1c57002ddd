// Stand-in for the analytics SDK (not served): the static reporting entry of the default instance;
// without a collection server the event goes nowhere.
package com.hihonor.hianalytics.v2;

import java.util.LinkedHashMap;

public final class HiAnalytics {
    private HiAnalytics() {
    }

    public static void onEvent(int type, String eventId, LinkedHashMap<String, String> data) {
    }
}
