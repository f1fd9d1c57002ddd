/*
 * Reads the calendar_event_order system setting to choose the sort direction for events on
 * dtstart. Only the exact string "true" switches to descending; a missing setting, any other value
 * or a null app context gives ascending.
 */
package com.android.calendar.agenda;

import android.provider.Settings;

import com.android.calendar.CalendarUtils;

public class HwCustEventOrderSettingsImpl extends HwCustEventOrderSettings {
    private static final String CALENDAR_EVENT_ORDER = "calendar_event_order";
    private static final String TRUE = "true";

    @Override
    public boolean isEventOrderEnabled() {
        // The app context can be null, and the method then reports ordering as disabled instead of
        // failing.
        if (CalendarUtils.getAppContext() == null) {
            return false;
        }
        return TRUE.equals(Settings.System.getString(
                CalendarUtils.getAppContext().getContentResolver(), CALENDAR_EVENT_ORDER));
    }

    @Override
    public String getEventSortOrder() {
        if (isEventOrderEnabled()) {
            return "dtstart DESC";
        }
        return "dtstart ASC";
    }
}
