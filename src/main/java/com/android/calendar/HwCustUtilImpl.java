/*
 * Overrides the week-number hooks. The flag comes from a system property read once when the class
 * loads, and the two week-number methods compute ISO week numbers with android.text.format.Time
 * after shifting the day.
 */
package com.android.calendar;

import android.text.format.Time;

import com.hihonor.android.os.SystemPropertiesEx;

public class HwCustUtilImpl extends HwCustUtil {
    private static final String TAG = "HwCustUtilImpl";

    private static final int INVALID_VALUE = -1;

    /**
     * True only when the property is exactly "true".
     */
    private static boolean isCustWeekNum = "true".equals(SystemPropertiesEx.get("msc.config.coop_weeknumb"));

    @Override
    public int getCustWeekNum(Time time, int firstDayOfWeek) {
        if (time == null) {
            return INVALID_VALUE;
        }
        // The passed Time is changed in place: a Sunday in a week starting on Sunday or Saturday
        // moves one day forward, and a Saturday in a Saturday-start week moves two days forward.
        // Both land on the following Monday, so the ISO week number counts them with the coming
        // week.
        int day = time.weekDay;
        if (day == Time.SUNDAY && (firstDayOfWeek == Time.SUNDAY || firstDayOfWeek == Time.SATURDAY)) {
            time.monthDay++;
            time.normalize(true);
        } else if (day == Time.SATURDAY && (firstDayOfWeek == Time.SATURDAY)) {
            time.monthDay = time.monthDay + 2;
            time.normalize(true);
        }
        return time.getWeekNumber();
    }

    @Override
    public boolean isCustWeekNum() {
        return isCustWeekNum;
    }

    @Override
    public int getMonthtWeekNum(int julianDay, int firstDayOfWeek, int weekOffset) {
        // Julian day of 1970-01-01
        int startDate = 2440588;
        // Example: firstDayOfWeek 2 gives offset 3 and startDate 2440585, and julianDay 2440595
        // with weekOffset 0 gives day 10 and sets Julian day 2440592. A firstDayOfWeek of 6 gives
        // a negative offset, which becomes 11 - 5 = 6.
        int weekStart = firstDayOfWeek - 1;
        int offset = 4 - weekStart;

        if (offset < 0) {
            offset = 11 - weekStart;
        }

        startDate -= offset;
        int day = (julianDay - startDate);
        Time time = new Time();
        // 2440585 is the Julian day of the Monday before 1970-01-01
        time.setJulianDay((day / 7 + weekOffset) * 7 + 2440585);
        return time.getWeekNumber();
    }

}
