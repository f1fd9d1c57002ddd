/*
 * Reads the DISPLAY_TODO boolean preference, passing true as the default to the lookup.
 */
package com.hihonor.calendar.task.detail.helper;

import android.content.Context;

import com.hihonor.calendar.common.utils.CalendarHelper2;

public final class TodoDisplayConfig {

    public static boolean isDisplayTodo(Context context) {
        return CalendarHelper2.getBooleanPreference(context, "DISPLAY_TODO", true);
    }
}
