/*
 * Copies a first-day-of-week value from system settings into the standard first_day_of_week
 * setting when a SIM-data or parameter-loaded broadcast arrives. It does nothing if the user has
 * already changed the first day in app preferences.
 */
package com.android.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.Calendar;

public class HnCalendarCfgChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        CalendarLog.logDebugPrefixed("HwCbsCfgChangeReceiver", "Broadcast received for hihonor carrier config changed or sim_data_changed");
        // A null context skips the preference lookup and then returns at the null check below.
        if (context == null || !CalendarHelper2.getBooleanPreference(context, "preferences_first_of_week_is_modify", false)) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if ("com.hihonor.settingsprovider.sim_data_changed".equals(action) || "com.hihonor.settingsprovider.cota_para_loaded".equals(action)) {
                    if (context == null) {
                        return;
                    }
                    String firstDayOfWeek = Settings.System.getString(context.getContentResolver(), "hn_first_day_of_week");
                    if (!TextUtils.isEmpty(firstDayOfWeek)) {
                        // The value stays -1 if parsing fails, and the range check then rejects
                        // it.
                        int iFirstDayOfWeek = -1;
                        try {
                            iFirstDayOfWeek = Integer.parseInt(firstDayOfWeek);
                        } catch (NumberFormatException e) {
                            CalendarLog.logInfo("HwCbsCfgChangeReceiver", "throw NumberFormatException while parseInt firstDayOfWeek");
                        }
                        // Only Calendar.SUNDAY to Calendar.SATURDAY (1 to 7) is written, and only
                        // when the app may write system settings. For example, "2" is copied,
                        // while "0" or "abc" is ignored.
                        if (iFirstDayOfWeek >= Calendar.SUNDAY && iFirstDayOfWeek <= Calendar.SATURDAY && Settings.System.canWrite(context)) {
                            Settings.System.putString(context.getContentResolver(), "first_day_of_week", firstDayOfWeek);
                        }
                    }
                }
                return;
            }
            return;
        }
        // Reached only when the preference is set, so the system setting is left alone.
        CalendarLog.logInfo("HwCbsCfgChangeReceiver", "onReceive() first_of_week had Modified");
    }
}
