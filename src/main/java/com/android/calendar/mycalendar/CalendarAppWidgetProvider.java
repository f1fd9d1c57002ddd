/*
 * App widget provider that keeps per-widget month state in the "CalendarWidget" SharedPreferences
 * and hands redraw work to CalendarMonthWidgetService through JobScheduler. onUpdate and a
 * lock-change broadcast schedule one job for a list of widget ids; a fling gesture stores the
 * intent's CALENDAR_TIME under "<id>_Time" and schedules a job for that single widget. onReceive
 * caches the context and intent in fields that onFling and the scheduling methods read. Deleting
 * widgets removes their keys, disabling clears the whole file, and enabling records today's date
 * as "previous_time", which getPreviousTime reads back under the same lock.
 */
package com.android.calendar.mycalendar;

import app.log.ActionDispatcher;
import app.log.LogBuilder;
import app.util.CommonUtils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ParcelableException;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.widget.month.CalendarMonthWidgetService;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

public class CalendarAppWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "MonthWidgetProvider";

    /**
     * Taken only by getPreviousTime and savePreviousTime, so reads and writes of "previous_time"
     * do not interleave within this process.
     */
    private static final Object widgetLock = new Object();

    /**
     * Set by every onReceive; scheduleWidget dereferences it without a null check, so it relies on
     * onReceive having run first.
     */
    private Context context;

    private Intent intent = null;

    /**
     * Looked up lazily on first use and then reused by both scheduling methods.
     */
    private JobScheduler jobScheduler;

    /**
     * Returns the first day of the month stored for the widget, or of the current month when
     * nothing usable is stored. For example, a stored time on the 17th yields the 1st of that same
     * month.
     */
    public static CalendarTime getWidgetTime(int appWidgetId, Context context) {
        long millis = 0;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "CalendarWidget", Context.MODE_PRIVATE);
            try {
                // Key is the widget id plus "_Time", e.g. "5_Time" for widget 5; a value saved as
                // an int throws ClassCastException here and is reread with getInt.
                millis = sp.getLong(appWidgetId + "_Time", 0);
            } catch (ClassCastException castException) {
                millis = sp.getInt(appWidgetId + "_Time", 0);
            }

        }
        CalendarLog.logDebug(TAG,
                "CalendarAppWidgetProvider-getCurrentWidgetTime-millis" + millis);
        CalendarTime calendarTime = new CalendarTime();
        // A stored 0 is treated the same as a missing key or null context and falls back to the
        // current time.
        calendarTime.set(millis != 0 ? millis : CalendarTime.currentTimeMillis());
        calendarTime.setMonthDay(1);
        calendarTime.normalize();

        return calendarTime;
    }

    /**
     * Returns "" when the context is null and null when "previous_time" was never written;
     * otherwise the colon-separated year, month and day string from savePreviousTime.
     */
    public static String getPreviousTime(Context context) {
        String previousTime = "";
        synchronized (widgetLock) {
            if (context != null){
                SharedPreferences prefs = context.getSharedPreferences(
                        "CalendarWidget", Context.MODE_PRIVATE);
                previousTime = prefs.getString("previous_time", null);
            }
        }
        return previousTime;
    }

    @Override
    public final void onDeleted(Context curContext, int[] appWidgetIds) {
        super.onDeleted(curContext, appWidgetIds);
        CalendarLog.logInfo(TAG,
                "CalendarAppWidgetProvider-onDeleted");
        SharedPreferences sp = curContext.getSharedPreferences("CalendarWidget",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Both per-widget keys are removed for each deleted id, so a reused id starts without a
        // stored month.
        for (final int appWidgetId : appWidgetIds) {
            editor.remove(appWidgetId + "_Time");
            editor.remove(appWidgetId + "_Event");
            editor.apply();
        }
    }

    @Override
    public void onDisabled(Context curContext) {
        super.onDisabled(curContext);
        CalendarLog.logInfo(TAG,
                "CalendarAppWidgetProvider-onDisabled");
        SharedPreferences sp = curContext.getSharedPreferences("CalendarWidget",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clearing wipes every key, including "previous_time", not only the per-widget entries.
        editor.clear();
        editor.apply();
    }

    @Override
    public void onEnabled(Context curContext) {
        // The date is saved before the superclass call, so it is in place as soon as the first
        // widget is enabled.
        savePreviousTime(CalendarTime.currentTimeMillis(), curContext);
        super.onEnabled(curContext);
        CalendarLog.logInfo(TAG,
                "CalendarAppWidgetProvider-onEnabled");
    }

    @Override
    public final void onReceive(Context curContext, Intent intentParam) {
        // receive intent is null, can not get intent action
        if (intentParam == null) {
            return;
        }
        // Both fields must be set before super.onReceive, because that call dispatches to
        // onUpdate, which schedules through the context field.
        this.context = curContext;
        this.intent = intentParam;
        super.onReceive(curContext, intentParam);
        // Gesture handling and the lock-change check below only run when at least one widget id is
        // returned.
        int[] ids = MonthWidgetUtils.getWidgetIds(0, curContext);
        LogBuilder.logInt(new StringBuilder(" onReceive ")
                        .append("action ").append(intentParam.getAction()).append(" num "),
                ids.length, TAG);
        if (ids.length > 0) {
            try {
                Bundle extras = IntentUtils.getExtras(intentParam, TAG);
                if (extras == null) {
                    CalendarLog.logError(TAG,
                            "bundle is null in setupListener()");
                } else {
                    // Falls back to -1 when the extras carry no widget id.
                    int appWidgetId = CommonUtils.getInt(extras,
                            "APPWIDGET_ID", -1);
                    int gestureType = CommonUtils.getInt(extras,
                            "GestureType", 0);
                    // Going by the logs, the codes are 0 for no gesture, 1 for down, 2 for fling
                    // and 32 for up; only a fling triggers any work.
                    if (gestureType == 0) {
                        CalendarLog.logDebug(TAG,
                                "Can't find the gesture type");
                    } else if (gestureType == 1) {
                        CalendarLog.logDebug(TAG,
                                "CalendarAppWidgetProvider-onDown" + appWidgetId);
                    } else if (gestureType == 2) {
                        float velocityY = CommonUtils.getFloat(extras,
                                "VelocityY", 0);
                        onFling(velocityY, appWidgetId);
                    } else if (gestureType == 32) {
                        CalendarLog.logDebug(TAG,
                                " gesture type is up");
                    } else {
                        CalendarLog.logDebug(TAG,
                                "No gesture type match " + gestureType);
                    }
                }
            } catch (ParcelableException exception) {
                CalendarLog.logError(TAG,
                        "CalendarAppWidgetProvider has a bad parcelableExtra exception");
            }
            // Runs whether or not the gesture extras were readable, and reschedules every id found
            // above.
            if (TextUtils.equals("com.hihonor.systemmanager.LOCKCHANGE",
                    intentParam.getAction())) {
                scheduleAllWidgets(ids);
            }

        }
    }

    @Override
    public final void onUpdate(Context curContext, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        CalendarLog.logInfo(TAG, "classic widget onUpdate");
        super.onUpdate(curContext, appWidgetManager, appWidgetIds);
        // Also reached through super.onReceive, after onReceive has set the context field.
        scheduleAllWidgets(appWidgetIds);
    }

    /**
     * Both directions do the same thing, saving and scheduling the time carried in the intent; the
     * sign only changes the log line, and a velocity of exactly 0 does nothing. If CALENDAR_TIME
     * is absent, millis is 0 and getWidgetTime later treats that as the current month.
     */
    private void onFling(float velocityY, int appWidgetId) {
        CalendarLog.logDebug(TAG, "CalendarAppWidgetProvider-onFling");
        if (intent != null) {
            try {
                long millis = IntentUtils.getLongExtra(
                        intent, "CALENDAR_TIME", 0);
                if (velocityY > 0) {
                    CalendarLog.logDebug(TAG,
                            "onFling, goToPrevMonth()");
                    saveWidgetTime(context, appWidgetId, millis);
                    scheduleWidget(appWidgetId, millis);
                } else if (velocityY < 0) {
                    CalendarLog.logDebug(TAG,
                            "onFling, goToNextMonth()");
                    saveWidgetTime(context, appWidgetId, millis);
                    scheduleWidget(appWidgetId, millis);
                } else {
                    CalendarLog.logInfo(TAG, "onFling, else");
                }
            } catch (RuntimeException exception) {
                CalendarLog.logError(TAG,
                        "onReceive, intent parcelable encountered exception.");
            }
        }
    }

    /**
     * Schedules job 206 with the id array as transient extras and a 50 ms override deadline;
     * nothing is scheduled when the context is null. Scheduling again with the same job id
     * replaces a pending job, so repeated updates collapse into one.
     */
    private void scheduleAllWidgets(int[] ids) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putIntArray("app_widget_id_ARRAY", ids);
            JobInfo.Builder builder = new JobInfo.Builder(
                    206, new ComponentName(
                    context.getApplicationContext(), CalendarMonthWidgetService.class))
                    .setOverrideDeadline(50L)
                    .setTransientExtras(bundle);
            if (jobScheduler == null) {
                jobScheduler = context.getSystemService(JobScheduler.class);
            }
            jobScheduler.schedule(builder.build());
            CalendarLog.logInfo(TAG,
                    "schedule all month widgets");
        }
    }

    /**
     * Uses job id 208, so a second fling before the job runs replaces the pending one; the latest
     * time is already in preferences by then.
     */
    private void scheduleWidget(int appWidgetId, long millis) {
        Bundle bundle = new Bundle();
        bundle.putLong("currentMonth", millis);
        bundle.putInt("app_widget_id", appWidgetId);
        JobInfo.Builder builder = new JobInfo.Builder(
                208,
                new ComponentName(context.getApplicationContext(), CalendarMonthWidgetService.class))
                .setOverrideDeadline(50L)
                .setTransientExtras(bundle);
        if (jobScheduler == null) {
            jobScheduler = context.getSystemService(JobScheduler.class);
        }
        jobScheduler.schedule(builder.build());
        CalendarLog.logInfo(TAG,
                "schedule month widget appWidgetId " + appWidgetId);
    }

    /**
     * Writes the time as a long under the same "<id>_Time" key that getWidgetTime reads; a null
     * context makes this a no-op.
     */
    public static void saveWidgetTime(Context curContext, int appWidgetId, long millis) {
        if (curContext != null) {
            SharedPreferences sp = curContext.getSharedPreferences(
                    "CalendarWidget", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(appWidgetId + "_Time", millis);
            editor.apply();
        }
    }

    /**
     * Formats the time in the time zone from CalendarUtils as year, month and day joined by
     * colons, with no padding.
     */
    public static void savePreviousTime(long time, Context curContext) {
        CalendarTime calendarTime = ActionDispatcher.timeFromMillis(time);
        calendarTime.setTimezone(CalendarUtils.getTimeZoneId(curContext, null));
        String timeStr =
                calendarTime.getYear() + ":" + calendarTime.getMonth() + ":"
                + calendarTime.getMonthDay();
        synchronized (widgetLock) {
            if (curContext != null) {
                SharedPreferences sp = curContext.getSharedPreferences(
                        "CalendarWidget",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("previous_time", timeStr);
                // commit writes synchronously while the lock is held, so a getPreviousTime that
                // runs after this returns sees the new string.
                editor.commit();
            }
        }
    }

}
