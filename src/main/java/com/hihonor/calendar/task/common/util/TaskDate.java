package com.hihonor.calendar.task.common.util;

import java.util.Calendar;

/**
 * Day bounds, in the default time zone, that split the to-do list into overdue, today, tomorrow
 * and later.
 */
public final class TaskDate {
    private TaskDate() {
    }

    private static long startOfDay(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return calendar.getTimeInMillis();
    }

    /**
     * @return today's midnight
     */
    public static long getCurMorning() {
        return startOfDay(0);
    }

    /**
     * @return the end of today, which is tomorrow's midnight
     */
    public static long getCurTimesNight() {
        return startOfDay(1);
    }

    /**
     * @return the end of tomorrow, which is the midnight after it
     */
    public static long getTomorrowTimes() {
        return startOfDay(2);
    }
}
