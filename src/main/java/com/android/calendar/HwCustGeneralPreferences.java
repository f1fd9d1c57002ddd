/*
 * Default hooks for week order in the general preferences: each returns its input unchanged, does
 * nothing or returns false.
 */
package com.android.calendar;

import android.content.Context;
import android.preference.ListPreference;

public class HwCustGeneralPreferences {
    public void setCustomEntryValuesForFirstDayOfWeek(Context context, ListPreference weekStart) {
    }

    public CharSequence[] getCustomFirstDayOrder(Context context, CharSequence[] original) {
        return original;
    }

    public boolean isCustomiseWeekOrder() {
        return false;
    }

    public int[] getCustomWeekEndOrderForSummary(Context context, int[] weekArray) {
        return weekArray;
    }
}
