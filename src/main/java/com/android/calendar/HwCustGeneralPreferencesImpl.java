/*
 * Reorders the week days in the general preferences using the week_index string array resource.
 * isCustomiseWeekOrder reports a system property read when the object is created. The other three
 * methods parse week_index on each call: one returns Calendar day constants for a summary, one
 * uses the raw strings as the first-day-of-week entry values, and one reorders existing entries by
 * the parsed indices.
 */
package com.android.calendar;

import android.content.Context;
import android.preference.ListPreference;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.Calendar;

public class HwCustGeneralPreferencesImpl extends HwCustGeneralPreferences {
    private static final String TAG = "HwCustGeneralPreferencesImpl";

    /**
     * Fixed length of the array built by getCustomFirstDayOrder, however long week_index is.
     */
    private static final int WEEK_ORDER_ARRAY_NUM = 8;

    private static final int INVALID_VALUE = -1;

    /**
     * Read from the system property each time an instance is created, not once per class.
     */
    private final boolean IS_CHANGE_WEEK_DAY_ORDER
            = SystemPropertiesEx.getBoolean("ro.config.week_day_order", false);

    @Override
    public int[] getCustomWeekEndOrderForSummary(Context context, int[] weekArray) {
        if (context == null) {
            return new int[0];
        }
        int weekDay = INVALID_VALUE;
        int count = 0;
        final String[] weekIndexs = context.getResources().getStringArray(R.array.week_index);
        // The result is one slot shorter than week_index, and entries outside Calendar.SUNDAY to
        // SATURDAY (1 to 7) are skipped. For example, week_index
        // {"-1","2","3","4","5","6","7","1"} gives the 7 values {2,3,4,5,6,7,1}; any slot left
        // unfilled stays 0.
        final int[] result = new int[weekIndexs.length - 1];

        for (int i = 0; i < weekIndexs.length; i++) {
            try {
                weekDay = Integer.parseInt(weekIndexs[i]);
            } catch (NumberFormatException e) {
                CalendarLog.logError(TAG, "getCustomWeek occur NumberFormatException");
            }
            switch (weekDay) {
                case Calendar.SUNDAY:
                    result[count++] = Calendar.SUNDAY;
                    break;
                case Calendar.MONDAY:
                    result[count++] = Calendar.MONDAY;
                    break;
                case Calendar.TUESDAY:
                    result[count++] = Calendar.TUESDAY;
                    break;
                case Calendar.WEDNESDAY:
                    result[count++] = Calendar.WEDNESDAY;
                    break;
                case Calendar.THURSDAY:
                    result[count++] = Calendar.THURSDAY;
                    break;
                case Calendar.FRIDAY:
                    result[count++] = Calendar.FRIDAY;
                    break;
                case Calendar.SATURDAY:
                    result[count++] = Calendar.SATURDAY;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public void setCustomEntryValuesForFirstDayOfWeek(Context context, ListPreference weekStart) {
        if (context == null || weekStart == null) {
            return;
        }
        String[] weekIndex = context.getResources().getStringArray(R.array.week_index);
        // The raw week_index strings become the stored values of the first-day-of-week list.
        weekStart.setEntryValues(weekIndex);
    }

    @Override
    public boolean isCustomiseWeekOrder() {
        return IS_CHANGE_WEEK_DAY_ORDER;
    }

    @Override
    public CharSequence[] getCustomFirstDayOrder(Context context, CharSequence[] oldEntries) {
        // Slots with no mapping stay null, so null inputs return eight nulls.
        CharSequence[] newEntries = new String[WEEK_ORDER_ARRAY_NUM];
        if (context == null || oldEntries == null) {
            return newEntries;
        }
        int weekIndex = -1;
        String[] weekIdx = context.getResources().getStringArray(R.array.week_index);
        for (int i = 0; i < weekIdx.length; i++) {
            try {
                weekIndex = Integer.parseInt(weekIdx[i]);
            } catch (NumberFormatException e) {
                CalendarLog.logError(TAG, "getCustomFirstDay occur NumberFormatException");
            }
            // A -1 index copies oldEntries[0] into slot 0; any other index puts
            // oldEntries[weekIndex] at slot i. For example, {"-1","2","3"} gives new[0]=old[0],
            // new[1]=old[2], new[2]=old[3].
            if (weekIndex == INVALID_VALUE) {
                newEntries[0] = oldEntries[0];
            } else {
                newEntries[i] = oldEntries[weekIndex];
            }
        }
        return newEntries;
    }
}
