package com.android.calendar.event;

import android.net.Uri;

/**
 * The app widget table (EventModelUtils.eventUri) as the important event loader reads it.
 */
public final class AppWidgetTable {
    public static final Uri CONTENT_URI = EventModelUtils.eventUri;

    private AppWidgetTable() {
    }
}
