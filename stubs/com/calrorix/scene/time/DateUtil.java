/*
 * Stand-in for com.calrorix.scene.time.DateUtil of the SMS parsing SDK (not served by any
 * registry): calendar fields of an instant in the default time zone (month 1-12).
 */
package com.calrorix.scene.time;

import java.util.Calendar;

public class DateUtil {
    public static int getYear(long millis) {
        return field(millis, Calendar.YEAR);
    }

    public static int getMonth(long millis) {
        return field(millis, Calendar.MONTH) + 1;
    }

    public static int getDay(long millis) {
        return field(millis, Calendar.DAY_OF_MONTH);
    }

    private static int field(long millis, int field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(field);
    }
}
