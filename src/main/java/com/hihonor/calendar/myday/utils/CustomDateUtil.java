/*
 * Compares two instants by calendar year, month and day of month in the default time zone,
 * ignoring the time of day.
 */
package com.hihonor.calendar.myday.utils;

import java.util.Calendar;

public class CustomDateUtil {

    /**
     * 只分析年月日是否相同
     */
    public static boolean isSameDay(long firstMillis, long secMillis) {
        // Calendar.getInstance uses the device's default time zone and locale, so two instants
        // near midnight may match in one zone and not in another.
        Calendar calOne = Calendar.getInstance();
        Calendar calTwo = Calendar.getInstance();
        calOne.setTimeInMillis(firstMillis);
        calTwo.setTimeInMillis(secMillis);
        return calOne.get(Calendar.YEAR) == calTwo.get(Calendar.YEAR)
                && calOne.get(Calendar.MONTH) == calTwo.get(Calendar.MONTH)
                && calOne.get(Calendar.DATE) == calTwo.get(Calendar.DATE);
    }
}
