/*
 * Reorders the weekend-day choices using the week_index string array resource. The entry values
 * are the raw week_index strings, and the display entries are rearranged by their parsed indices.
 * isCustomiseWeekOrder reports a system property read when each instance is created.
 */
package com.android.calendar;

import android.content.Context;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

public class HwCustWeekendSettingsImpl extends HwCustWeekendSettings {
    private static final String TAG = "HwCustWeekendSettingsImpl";

    private final boolean IS_CHANGE_WEEK_DAY_ORDER
            = SystemPropertiesEx.getBoolean("ro.config.week_day_order", false);

    @Override
    public String[] getCustomWeekEndEntryValues(Context context,
            String[] customWeekEndEntryValues) {
        if (context == null) {
            // Without a context an empty array is returned, not the input.
            return new String[0];
        }
        return context.getResources().getStringArray(R.array.week_index);
    }

    @Override
    public String[] getCustomWeekEndOrder(Context context,
            String[] entries, int length) {
        // The output length is the length argument, and slots that get no entry stay null.
        String[] customWeekEnd = new String[length];
        if (context == null) {
            return customWeekEnd;
        }

        final String[] weekOverride = context.getResources().getStringArray(R.array.week_index);
        int overrideIndex = -1;
        for (int i = 0; i < weekOverride.length; i++) {
            try {
                overrideIndex = Integer.parseInt(weekOverride[i]);
            } catch (NumberFormatException e) {
                CalendarLog.logError(TAG, "getCustomWeekEnd occur NumberFormatException");
            }
            // A -1 index copies entries[0] into slot 0; any other index puts entries[index] at
            // slot i. For example, {"-1","2","3"} gives out[0]=entries[0], out[1]=entries[2],
            // out[2]=entries[3].
            if (overrideIndex == -1) {
                customWeekEnd[0] = entries[0];
            } else {
                customWeekEnd[i] = entries[overrideIndex];
            }
        }
        return customWeekEnd;
    }

    @Override
    public boolean isCustomiseWeekOrder() {
        return IS_CHANGE_WEEK_DAY_ORDER;
    }
}
