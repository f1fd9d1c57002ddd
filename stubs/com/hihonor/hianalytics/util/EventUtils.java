// Stand-in for the analytics SDK (not served): event helpers.
package com.hihonor.hianalytics.util;

import com.hihonor.hianalytics.hnha.AdTrackEvent;

import java.util.List;

public final class EventUtils {
    private EventUtils() {
    }

    public static boolean isReportable(int state) {
        return state == 1;
    }

    public static String getTypeName(int type) {
        switch (type) {
            case 0:
                return "oper";
            case 1:
                return "maint";
            case 2:
                return "diffprivacy";
            default:
                return "preins";
        }
    }

    /** The first and last event ids of the list. */
    public static String describeRegions(List<AdTrackEvent> events) {
        if (events.isEmpty()) {
            return "()";
        }
        return "(" + events.get(0).getEventId() + "~" + events.get(events.size() - 1).getEventId() + ")";
    }
}
