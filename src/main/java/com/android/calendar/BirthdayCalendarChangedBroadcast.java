/*
 * Receives the birthday-calendar-changed broadcast and does one of two things. It stores the new
 * birthday calendar's account id in the app preferences, or, when no positive id arrives, starts a
 * background refresh of contact birthdays. Null intents, null actions and other actions end
 * handling with at most a log line, and runtime failures are logged instead of escaping onReceive.
 */
package com.android.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.hihonor.calendar.birthday.ContactsBirthdayUpdateTask;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.PrivacyUtil;

public class BirthdayCalendarChangedBroadcast extends BroadcastReceiver {
    private static final String BIRTHDAY_CALENDAR_CHANGED = "com.android.calendar.BIRTHDAY_CALENDAR_CHANGED";
    private static final String BIRTHDAY_CALENDAR_ID = "birthday_calendar_id";

    @Override
    public final void onReceive(Context context, Intent intent) {
        CalendarLog.logInfo("BirthdayCalendarChangedBroadcast", "birthday broadcast received");
        if (intent == null) {
            CalendarLog.logInfo("BirthdayCalendarChangedBroadcast", "intent is null");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            CalendarLog.logInfo("BirthdayCalendarChangedBroadcast", "action is null");
            return;
        }
        if (BIRTHDAY_CALENDAR_CHANGED.equals(action)) {
            try {
                // The default of -2 is returned when the extra is absent, so missing, zero and
                // negative ids all fall through to the contacts refresh; only a positive id is
                // stored, and storing it ends handling.
                long longExtra = IntentUtils.getLongExtra(intent, BIRTHDAY_CALENDAR_ID, -2);
                if (longExtra > 0) {
                    SharedPreferences.Editor edit = CalendarHelper2.getPreferences(context).edit();
                    edit.putLong("preferences_birthday_account_id", longExtra);
                    edit.apply();
                    return;
                }
                if (PrivacyUtil.hasContactPermission(context)) {
                    // goAsync keeps the broadcast open after onReceive returns; the task is handed
                    // the PendingResult, which must be finished for the broadcast to complete.
                    // Without contact permission nothing is done.
                    BroadcastReceiver.PendingResult result = goAsync();
                    ThreadPoolManager.getInstance().execute(new ContactsBirthdayUpdateTask(context.getApplicationContext(), result));
                }
            } catch (RuntimeException e) {
                CalendarLog.logError("BirthdayCalendarChangedBroadcast", "onReceive exception");
            }
        }
    }
}
