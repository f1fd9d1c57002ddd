package com.android.calendar.event;

import android.net.Uri;

/**
 * The app widget table (EventModelUtils.WIDGET_CONTENT_URI) as the subscription page reads it.
 */
public final class WidgetDataTable {
    public static final Uri CONTENT_URI = EventModelUtils.WIDGET_CONTENT_URI;

    private WidgetDataTable() {
    }
}
