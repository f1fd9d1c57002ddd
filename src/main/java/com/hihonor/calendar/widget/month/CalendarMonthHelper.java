package com.hihonor.calendar.widget.month;

import android.util.MonthDisplayHelper;

/**
 * Month grid for a year and month, with weeks starting on weekStartDay.
 */
public final class CalendarMonthHelper extends MonthDisplayHelper {

    public CalendarMonthHelper(int year, int month, int date, int weekStartDay) {
        super(year, month, weekStartDay);
        getRowOf(date);
        getColumnOf(date);
    }

    /**
     * The Julian day of the grid's first cell, given the Julian day of the month's 1st.
     */
    public int getFirstJulianDayOffset(int firstDayJulian) {
        return firstDayJulian - getOffset();
    }
}
