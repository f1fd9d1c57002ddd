package com.hihonor.calendar.myday.presenter;

import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.model.EventItem;

import java.util.Comparator;

class DepartureOrderComparator implements Comparator
{
    DepartureOrderComparator(final DepartureReminderHelper helper) {
    }

    /**
     * Compares departure time first, which EventItem keeps in lastModified. Start time comes next,
     * then view type. A zero value on either side skips that key, and non-EventItem pairs go
     * straight to view type.
     */
    @Override
    public final int compare(final Object obj, final Object obj2) {
        long lastModified;
        long lastModified2;
        long startMillis;
        long startMillis2;
        if (obj instanceof EventItem && obj2 instanceof EventItem) {
            lastModified = ((EventItem)obj).lastModified;
            lastModified2 = ((EventItem)obj2).lastModified;
            startMillis = ((EventItem)obj).startMillis;
            startMillis2 = ((EventItem)obj2).startMillis;
        }
        else {
            lastModified = 0L;
            lastModified2 = 0L;
            startMillis = 0L;
            startMillis2 = 0L;
        }
        if (lastModified != 0L && lastModified2 != 0L && lastModified != lastModified2) {
            return (int)(lastModified - lastModified2);
        }
        if (startMillis != 0L && startMillis2 != 0L && startMillis != startMillis2) {
            return (int)(startMillis - startMillis2);
        }
        // Both objects must be DayItem here, or the cast throws ClassCastException.
        return ((DayItem)obj).getViewType() - ((DayItem)obj2).getViewType();
    }
}
