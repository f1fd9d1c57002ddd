/*
 * Default weekend-settings hooks: each returns the array passed in unchanged, or false.
 */
package com.android.calendar;

import android.content.Context;

public class HwCustWeekendSettings {
    public String[] getCustomWeekEndEntryValues(Context context,
            String[] customWeekEndEntryValues) {
        return customWeekEndEntryValues;
    }

    public String[] getCustomWeekEndOrder(Context context, String[] customWeekEndEntries,
            int dayOfWeek) {
        return customWeekEndEntries;
    }

    public boolean isCustomiseWeekOrder() {
        return false;
    }
}
