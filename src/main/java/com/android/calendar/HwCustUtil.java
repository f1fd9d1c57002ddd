/*
 * Default week-number hooks: every method returns -1 or false, so no custom week number and no
 * first day of week read from XML is supplied unless a subclass overrides them.
 */
package com.android.calendar;

import android.content.Context;
import android.text.format.Time;

import com.hihonor.calendar.common.utils.CalendarTime;

public class HwCustUtil {
    /**
     * Returned by every int method here to mean that no custom value applies.
     */
    private static final int WEEK_DAY_NUMBER_NONE = -1;

    public int getCustWeekNum(CalendarTime time, int firstDayOfWeek) {
        return WEEK_DAY_NUMBER_NONE;
    }

    public int getCustWeekNum(Time time, int firstDayOfWeek) {
        return WEEK_DAY_NUMBER_NONE;
    }

    public boolean isCustWeekNum() {
        return false;
    }

    public int getMonthtWeekNum(int julianDay, int firstDayOfWeek, int weekOffset) {
        return WEEK_DAY_NUMBER_NONE;
    }

    public boolean isSupportReadFirstDayOfWeekFromXml() {
        return false;
    }

    public int getFirstDayOfWeekFromXml(Context context) {
        return WEEK_DAY_NUMBER_NONE;
    }
}
