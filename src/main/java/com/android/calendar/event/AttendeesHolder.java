package com.android.calendar.event;

import java.util.ArrayList;

/**
 * Hands the attendees of the shown event to AttendeesActivity: the details screen sets them just
 * before it starts the activity, which reads them when it is created.
 */
public final class AttendeesHolder {
    private static ArrayList attendees;

    private AttendeesHolder() {
    }

    public static synchronized void setAttendees(ArrayList list) {
        attendees = list == null ? null : new ArrayList(list);
    }

    public static synchronized ArrayList getAttendees() {
        return attendees;
    }
}
