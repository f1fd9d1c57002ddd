/*
 * Lazily obtains the MapListener feature through CalendarUtils.loadFeature and caches it in a
 * static field, using the class's canonical name as the key. The init method passes a context to
 * CalendarUtils.
 */
package com.android.calendar.mapsdk;

import android.content.Context;

import util.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * FeatureLoader Class.
 */
public final class MapFeatureLoader {
    private static MapListener mapResFeature;

    /**
     * getMapResFeature.
     *
     * @return MapListener
     */
    public static synchronized MapListener getMapResFeature() {
        // The cache is filled only when a load returns non-null. A failed load leaves the field
        // null, so the next call tries again. The method is synchronized, so concurrent callers
        // cannot run the load twice at once.
        if (null == mapResFeature) {
            mapResFeature = (MapListener) CalendarUtils.loadFeature(MapListener.class.getCanonicalName());
            // The logged boolean is true when the load returned null.
            CalendarLog.logInfoDetail("s", "FeatureLoader map res feature "
                + (mapResFeature == null));
        }
        return mapResFeature;
    }

    /**
     * init CalendarUtils.
     *
     * @param context context
     */
    public static void init(Context context) {
        CalendarUtils.setContext(context);
    }
}
