package com.android.calendar.util;

import android.content.Context;

public class HwCustHandleCalendarIcon {

    /**
     * isDisplayWeekNameInCalendarIcon
     *
     * @param context context
     * @return boolean
     */
    public boolean isDisplayWeekNameInCalendarIcon(Context context) {
        // This default hook always returns false, so the week-day key is kept.
        return false;
    }
}
