/*
 * Orders EditAccountAdapter calendar rows by ascending account group type; any other object fails
 * the cast.
 */
package com.android.calendar.editaccount;

import java.util.Comparator;

final class CalendarRowComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj1) {
        EditAccountAdapter.CalendarRow row = (EditAccountAdapter.CalendarRow) obj;
        EditAccountAdapter.CalendarRow row1 = (EditAccountAdapter.CalendarRow) obj1;
        // Integer.compare avoids the overflow that subtracting the two values could give.
        return Integer.compare(row.getAccountGroupType(), row1.getAccountGroupType());
    }
}
