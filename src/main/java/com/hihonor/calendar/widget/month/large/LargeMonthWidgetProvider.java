/*
 * Handles lifecycle and gesture broadcasts for the large month widget, keeps per-widget state in
 * the "LargeCalendarWidget" shared preferences, and hands drawing to CalendarMonthWidgetService
 * through JobScheduler. onReceive stores the context and intent in fields before passing the
 * broadcast to the base class, so onUpdate and the fling path can use them. onUpdate schedules job
 * 212 for the given widget ids. A fling stores the month carried by the intent and schedules job
 * 209 for one widget. The static helpers read and write each widget's "<id>_Time" value and the
 * shared "previous_time" date string that the update helper compares with today.
 */
package com.hihonor.calendar.widget.month.large;

import app.log.ActionDispatcher;
import app.log.LogBuilder;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.util.CommonUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.month.CalendarMonthWidgetService;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

public class LargeMonthWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "LargeMonthWidgetProvider";

    /**
     * Static monitor shared by getPreviousTime and savePreviousTime, so reads and writes of the
     * "previous_time" key do not interleave across provider instances.
     */
    private static final Object lock = new Object();

    /**
     * Looked up from the stored context on first use in onUpdate or scheduleMonthWidget, then
     * reused.
     */
    private JobScheduler jobScheduler;

    /**
     * Most recent non-null intent given to onReceive; onFling reads CALENDAR_TIME from it instead
     * of taking the intent as a parameter.
     */
    private Intent lastIntent = null;

    /**
     * Set only in onReceive; onUpdate returns early while it is null, and scheduleMonthWidget
     * needs it to be set.
     */
    private Context context;

    /**
     * onEnabled
     *
     * @param context Context
     */
    @Override
    public void onEnabled(Context context) {
        // Records today's date as "previous_time" when the first instance is enabled, giving the
        // helper's date-change check a baseline.
        savePreviousTime(CalendarTime.currentMillis(), context);
        super.onEnabled(context);
        CalendarLog.logInfoDetail(TAG, "CalendarAppWidgetProvider-onEnabled");
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        CalendarLog.logInfoDetail(TAG, "CalendarAppWidgetProvider-onDeleted");
        // Mode 0 is Context.MODE_PRIVATE; for each deleted id, its "_Time" and "_Event" entries
        // are dropped so no state for that id is left behind.
        SharedPreferences sharedPref = context.getSharedPreferences("LargeCalendarWidget", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        for (int i : appWidgetIds) {
            editor.remove(String.valueOf(i) + "_Time");
            editor.remove(String.valueOf(i) + "_Event");
            editor.apply();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Stored before super.onReceive because the base class dispatches update broadcasts to
        // onUpdate, which returns early unless this field is set.
        this.context = context;
        lastIntent = intent;
        super.onReceive(context, intent);
        int[] appWidgetIds;
        appWidgetIds = MonthWidgetUtils.getWidgetIds(3, context);
        LogBuilder.logInt(new StringBuilder(" onReceive action ").append(intent.getAction())
                .append(" num "), appWidgetIds.length, TAG);
        // Gestures are handled only while at least one large widget exists; with none, the
        // broadcast ends after the base class dispatch.
        if (appWidgetIds.length > 0) {
            try {
                Bundle bundle = IntentUtils.getExtras(intent, TAG);
                if (bundle == null) {
                    CalendarLog.logErrorDetail(TAG, "bundle is null in setupListener()");
                    return;
                }

                // APPWIDGET_ID defaults to -1 and GestureType to 0, the value logged as having no
                // gesture type.
                int widgetId = CommonUtils.getInt(bundle, "APPWIDGET_ID",
                        -1);
                int gestureType = CommonUtils.getInt(bundle, "GestureType",
                        0);
                // Only type 2, a fling, changes state; types 1 and 32 are the down and up events
                // named in the logs and are only logged.
                if (gestureType == 0) {
                    CalendarLog.logDebugPrefixed(TAG, "Can't find the gesture type");
                } else if (gestureType == 1) {
                    CalendarLog.logDebugPrefixed(TAG, "CalendarAppWidgetProvider-onDown"
                            + widgetId);
                } else if (gestureType == 2) {
                    float velocityY = CommonUtils.getFloat(bundle, "VelocityY",
                            0.0F);
                    onFling(velocityY, widgetId);
                } else if (gestureType == 32) {
                    CalendarLog.logDebugPrefixed(TAG, " gesture type is up");
                } else {
                    CalendarLog.logDebugPrefixed(TAG, "No gesture type match " + gestureType);
                }
            } catch (Exception e) {
                // Any exception from reading the extras ends here as a log entry and does not
                // propagate out of the receiver.
                CalendarLog.logErrorDetail(TAG,
                        "CalendarAppWidgetProvider has a bad parcelableExtra exception");
            }
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager,
                               int[] appWidgetIds) {
        CalendarLog.logInfoDetail(TAG, "large widget onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // onUpdate reached through onReceive always finds the field set; a call before any
        // broadcast has been received does nothing.
        if (this.context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putIntArray("app_widget_id_ARRAY", appWidgetIds);

        // setOverrideDeadline(50) makes the job run within 50 ms even if no other constraint is
        // met; LargeUpdateHelper debounces job 212 with 202, 205 and 207 before redrawing every
        // large widget.
        JobInfo.Builder builder = new JobInfo.Builder(212,
                new ComponentName(this.context.getApplicationContext(),
                        CalendarMonthWidgetService.class)).setOverrideDeadline(50)
                .setTransientExtras(bundle);
        if (null == jobScheduler) {
            jobScheduler = this.context.getSystemService(JobScheduler.class);
        }
        jobScheduler.schedule(builder.build());
        CalendarLog.logInfoDetail(TAG, "schedule all month widgets");
    }

    /**
     * onDisabled
     *
     * @param context Context
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        CalendarLog.logInfoDetail(TAG, "CalendarAppWidgetProvider-onDisabled");
        // Clears the whole preferences file, including "previous_time", once the last instance is
        // removed.
        SharedPreferences sharedPref = context.getSharedPreferences("LargeCalendarWidget", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Both directions persist and schedule the same CALENDAR_TIME value from the broadcast, so the
     * target month must already be in the intent; the sign of velocityY only selects the log line,
     * and zero velocity changes nothing.
     */
    private void onFling(float velocityY, int widgetId) {
        if (lastIntent == null) {
            return;
        }
        try {
            // Defaults to 0 when missing; getWidgetTime treats a stored 0 as "use the current
            // month".
            long calendarTime = IntentUtils.getLongExtra(lastIntent,
                    "CALENDAR_TIME", 0L);
            if (velocityY > 0) {
                CalendarLog.logDebugPrefixed(TAG, "onFling, goToPrevMonth()");
                saveWidgetTime(context, widgetId, calendarTime);
                scheduleMonthWidget(widgetId, calendarTime);
            } else if (velocityY < 0) {
                CalendarLog.logDebugPrefixed(TAG, "onFling, goToNextMonth()");
                saveWidgetTime(context, widgetId, calendarTime);
                scheduleMonthWidget(widgetId, calendarTime);
            } else {
                CalendarLog.logInfoDetail(TAG, "onFling, else");
            }
        } catch (RuntimeException e) {
            CalendarLog.logErrorDetail(TAG, "onReceive, intent parcelable encountered exception.");
        }
    }

    /**
     * Job 209 redraws one widget; LargeUpdateHelper reads "currentMonth" and "app_widget_id" back
     * from these transient extras. Because the id is fixed, scheduling again replaces a pending
     * 209 job.
     */
    private void scheduleMonthWidget(int widgetId, long calendarTime) {
        Bundle bundle = new Bundle();
        bundle.putLong("currentMonth", calendarTime);
        bundle.putInt("app_widget_id", widgetId);

        JobInfo.Builder builder = new JobInfo.Builder(209,
                new ComponentName(context.getApplicationContext(),
                        CalendarMonthWidgetService.class)).setOverrideDeadline(50)
                .setTransientExtras(bundle);
        if (null == jobScheduler) {
            jobScheduler = context.getSystemService(JobScheduler.class);
        }
        jobScheduler.schedule(builder.build());
        CalendarLog.logInfoDetail(TAG, "schedule month widget appWidgetId "
                + widgetId);
    }

    /**
     * Returns the first day of the widget's stored month, or of the current month when the context
     * is null or 0 is stored. The int fallback covers a value stored as an int under the same key,
     * which getLong rejects with ClassCastException.
     */
    public static CalendarTime getWidgetTime(int appWidgetId, Context mContext) {
        long currentMillis;
        if (mContext != null) {
            SharedPreferences sharedPref = mContext.getSharedPreferences("LargeCalendarWidget", 0);
            try {
                currentMillis = sharedPref.getLong(appWidgetId + "_Time", 0);
            } catch (ClassCastException e) {
                currentMillis = sharedPref.getInt(appWidgetId + "_Time", 0);
            }

        } else {
            currentMillis = 0;
        }
        CalendarLog.logDebugPrefixed(TAG,
                "CalendarAppWidgetProvider-getCurrentWidgetTime-millis" + currentMillis);
        CalendarTime calendarTime = new CalendarTime();
        // Example: a stored instant on 17 March becomes 1 March after setDayOfMonth(1) and
        // normalize.
        calendarTime.set(currentMillis == 0 ? CalendarTime.currentMillis() : currentMillis);
        calendarTime.setDayOfMonth(1);
        calendarTime.normalize();
        return calendarTime;
    }

    /**
     * Returns null when the key was never written and an empty string when the context is null;
     * isDateChanged treats both as a changed date.
     */
    public static String getPreviousTime(Context mContext) {
        String previousTime = "";
        synchronized (lock) {
            if (mContext != null) {
                SharedPreferences calendarPref = mContext
                        .getSharedPreferences("LargeCalendarWidget", 0);
                previousTime = calendarPref.getString("previous_time", null);
            }
        }
        return previousTime;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later, so getWidgetTime
     * in the same process sees the new value immediately.
     */
    public static void saveWidgetTime(Context mContext, int appWidgetId, long millis) {
        if (mContext != null) {
            SharedPreferences sharedPref = mContext.getSharedPreferences("LargeCalendarWidget", 0);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong(appWidgetId + "_Time", millis);
            editor.apply();
        }
    }

    /**
     * Formats the date as "year:month:day" in the calendar time zone, the same string
     * isDateChanged builds for today, and writes it with commit so it is on disk before returning.
     */
    public static void savePreviousTime(long millis, Context mContext) {
        CalendarTime calendarTime = ActionDispatcher.timeFromMillis(millis);
        calendarTime.setTimeZone(CalendarUtils.getTimeZoneId(mContext, null));
        final String time = calendarTime.getYear() + ":" + calendarTime.getMonth() + ":"
                + calendarTime.getDay();
        synchronized (lock) {
            if (mContext != null) {
                SharedPreferences sharedPref = mContext
                        .getSharedPreferences("LargeCalendarWidget", 0);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("previous_time", time);
                editor.commit();
            }
        }
    }
}
