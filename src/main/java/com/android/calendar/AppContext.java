package com.android.calendar;

/**
 * AppContext
 *
 * The calendar's static helpers (CalendarUtils) under the names some files call them.
 */
public class AppContext extends CalendarUtils {
    public static int initState = 0;

    public static boolean isOnSameDay(long time1, long time2, String timeZone) {
        return isSameDayInZone(time1, time2, timeZone);
    }
}
