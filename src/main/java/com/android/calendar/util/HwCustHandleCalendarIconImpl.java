/*
 * Reads the system setting hn_not_dispaly_week and answers true only when it holds exactly "true";
 * a null context or missing setting gives false.
 */
package com.android.calendar.util;

import android.content.Context;
import android.provider.Settings;

public class HwCustHandleCalendarIconImpl extends HwCustHandleCalendarIcon {

    @Override
    public boolean isDisplayWeekNameInCalendarIcon(Context context) {
        if (context == null) {
            return false;
        }
        String tmpStr =
                Settings.System.getString(context.getContentResolver(), "hn_not_dispaly_week");
        return "true".equals(tmpStr);
    }
}
