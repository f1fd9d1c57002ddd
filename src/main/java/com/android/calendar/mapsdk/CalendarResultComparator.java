package com.android.calendar.mapsdk;

import java.util.Comparator;

/**
 * The implementation of comparator for calendar learning results.
 * 
 */
final class CalendarResultComparator implements Comparator {
    /**
     * Compare two items; every pair compares as equal.
     * 
     * @param result1 the first neighbor
     * @param result2 the second neighbor
     * @return -1 if the difference is positive, else 0
     */
    @Override
    public final int compare(Object result1, Object result2) {
        LocationLearningResult.CalendarResult calendarResult1 = (LocationLearningResult.CalendarResult) result1;
        LocationLearningResult.CalendarResult calendarResult2 = (LocationLearningResult.CalendarResult) result2;
        // A null element throws NullPointerException here; a non-CalendarResult element throws
        // ClassCastException at the casts above.
        calendarResult1.getClass();
        calendarResult2.getClass();
        // Math.abs(0.0) is 0.0, so the -1 branch is never taken and compare always returns 0.
        double diff = Math.abs(0.0);
        if (diff > 0.0) {
            return -1;
        } else {
            return (int) 0L;
        }
    }

    public CalendarResultComparator() {
    }
}
