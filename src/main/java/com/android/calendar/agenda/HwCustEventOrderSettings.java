/*
 * Default event-order settings: ordering disabled, events sorted by ascending dtstart.
 */
package com.android.calendar.agenda;

public class HwCustEventOrderSettings {
    public boolean isEventOrderEnabled() {
        return false;
    }

    public String getEventSortOrder() {
        return "dtstart ASC";
    }
}
