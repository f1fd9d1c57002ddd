/*
 * Redraws the large month widgets when CalendarMonthWidgetService runs a job, choosing the work by
 * job id. Job 209 redraws one widget for a given month. Jobs 202, 205, 207 and 212 are debounced
 * through a handler and then redraw every widget at its stored month. Jobs 203 and 204 move
 * widgets to today's month when the date differs from the saved "previous_time". Each redraw has
 * the EventLoader fill a 42-cell event array, packs it into a bit mask and pushes a RemoteViews
 * bundle; the job is reported finished from the last widget's callback, or at once when there are
 * no widgets.
 */
package com.hihonor.calendar.widget.month.large;

import android.app.job.JobParameters;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import app.util.CommonUtils;
import com.android.calendar.CalendarUtils;
import android.util.MonthDisplayHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.month.CalendarMonthWidgetService;
import com.hihonor.calendar.widget.month.EventLoader;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

public final class LargeUpdateHelper {
    private static final String TAG = "LargeUpdateHelper";

    private EventLoader renderer;

    /**
     * Receives onJobFinish for each completed job; when null, nothing is reported from this class.
     */
    private CalendarMonthWidgetService.JobFinishListener jobCallback;

    private Context context = null;

    /**
     * The job whose delayed message waits in mHandler; if a newer debounced job arrives first,
     * this one is finished without being run.
     */
    private JobParameters pendingJobParams;

    public LargeUpdateHelper(Context context, EventLoader renderer,
                             CalendarMonthWidgetService.JobFinishListener callback) {
        CalendarLog.logInfoDetail(TAG, "onCreate");
        this.renderer = renderer;
        this.context = context;
        this.jobCallback = callback;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the helper; message 1 carries a debounced job's JobParameters.
     */
    private Handler mHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj instanceof JobParameters) {
                updateCalendarWidget(LargeUpdateHelper.this, (JobParameters) msg.obj);
            }
        }
    };

    /**
     * Delivers every setting in one call: b1 goes to R.id.frame's "callRemoteableMethod", with the
     * gesture intent and the event data nested as bundles. It also saves startTime as the widget's
     * time, so the next full redraw returns to this month.
     */
    private static void bindMonthViews(LargeUpdateHelper helper, Intent intent,
                                       RemoteViews row, long eventMask, long startTime, int appWidgetId) {

        Bundle b1 = new Bundle();
        b1.putInt("setMonthTextId", R.id.date_month_year_text);
        b1.putString("setWidgetTimeZone", CalendarUtils
                .getTimeZoneId(helper.context, null));
        b1.putInt("setWeekTitleId", R.id.week_title);
        b1.putLong("setMonthTime", startTime);
        LargeMonthWidgetProvider.saveWidgetTime(helper.context, appWidgetId, startTime);
        b1.putLong("setMonthMills", startTime);

        b1.putInt("showPreviousOnClick", R.id.arrow_left);
        b1.putInt("showNextOnClick", R.id.arrow_right);

        Bundle b2 = new Bundle();
        // The intent is flattened to a URI string inside the bundle; it targets
        // LargeMonthWidgetProvider and carries APPWIDGET_ID, which the provider's onReceive reads.
        b2.putString("Intent", intent.toUri(0));
        b2.putInt("Listener", R.id.page_gesture_listener);
        b1.putBundle("setGestureIntent", b2);

        Bundle b3 = new Bundle();
        b3.putLong("CurrentTime", startTime);
        // EventInfo is the mask from updateWidgetEvents, bit i standing for grid cell i counted
        // from the first displayed day.
        b3.putLong("EventInfo", eventMask);
        b1.putBundle("addCalendarEvent", b3);
        row.setBundle(R.id.frame, "callRemoteableMethod", b1);
    }

    private static void finishJob(LargeUpdateHelper helper, JobParameters jobParams) {
        if (helper.jobCallback != null) {
            CalendarLog.logErrorDetail(TAG, "large jobFinishId");
            helper.jobCallback.onJobFinish(jobParams, 3);
        }
    }

    /**
     * Target of the debounced message: looks up all bound large widgets afresh from
     * AppWidgetManager and redraws them.
     */
    private static void updateCalendarWidget(LargeUpdateHelper helper, JobParameters jobParams) {
        CalendarLog.logInfoDetail(TAG, "LargeUpdateHelper updateCalendarWidget");
        ComponentName thisWidget = new ComponentName(helper.context, LargeMonthWidgetProvider.class);

        AppWidgetManager manager = AppWidgetManager
                .getInstance(helper.context);
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
        helper.updateWidgets(appWidgetIds, jobParams);
    }

    /**
     * Compares today's "year:month:day" in the calendar time zone with the saved string; a missing
     * or empty saved value counts as a change.
     */
    private boolean isDateChanged() {
        CalendarTime time = new CalendarTime();
        time.set(CalendarTime.currentMillis());
        time.setTimeZone(CalendarUtils.getTimeZoneId(context, null));
        final String todayString = time.getYear() + ":" + time.getMonth() + ":" + time.getDay();
        final String previousString = LargeMonthWidgetProvider.getPreviousTime(context);
        return !todayString.equals(previousString);
    }

    private void updateWidgetEvents(final int appWidgetId, long timeMillis, final boolean isLast,
                                    final JobParameters jobParams) {
        if (jobParams == null) {
            return;
        }
        // Moves the time to midnight on the 1st of the month containing timeMillis.
        CalendarTime curTime = new CalendarTime();
        curTime.set(timeMillis);
        curTime.setDayOfMonth(1);
        curTime.setHour(0);
        curTime.setMinute(0);
        curTime.setSecond(0);

        int startDay = CalendarTime.getJulianDay(curTime.normalize(), curTime.getGmtOffset());
        // For example, if the 1st is a Wednesday and weeks start on Sunday, the offset is 3, so
        // startDay becomes the Julian day three days before the 1st.
        MonthDisplayHelper displayHelper = new MonthDisplayHelper(curTime.getYear(),
                curTime.getMonth(), MonthWidgetUtils.getFirstDayOfWeek3(context));
        // startDay moves from the Julian day of the 1st to the first cell of the display grid.
        startDay -= displayHelper.getOffset();

        // 42 cells cover six weeks of seven days, the largest grid a month needs; the array is
        // shared with the renderer and read by showEvents.
        final boolean[] dayHasEvents = new boolean[42];
        final long monthTime = curTime.toMillis();
        CalendarLog.logInfoDetail(TAG, "large updateWidgetEventsMark appWidgetId "
                + appWidgetId + " " + jobParams.getJobId() + " isLast:"
                + isLast + " start:" + curTime);

        Runnable showEvents = new Runnable() {
            @Override
            public void run() {
                // Packs the flags into a long, bit i for cell i: if only cells 0 and 3 have
                // events, eventMask is 1 | 8 = 9; 42 bits fit in 64.
                long eventMask = 0;
                long bm = 1;
                for (boolean dayHasEvent : dayHasEvents) {
                    if (dayHasEvent) {
                        eventMask |= bm;
                    }
                    bm <<= 1;
                }

                Intent clickIntent = new Intent(
                        "com.hihonor.calendar.action.APPWIDGET_UPDATE");
                clickIntent.setClass(LargeUpdateHelper.this.context, LargeMonthWidgetProvider.class);
                clickIntent.putExtra("APPWIDGET_ID", appWidgetId);
                RemoteViews row = new RemoteViews(LargeUpdateHelper.this.context.getPackageName(),
                        R.layout.large_month_layout);
                bindMonthViews(LargeUpdateHelper.this, clickIntent, row, eventMask, monthTime,
                        appWidgetId);

                AppWidgetManager manager = AppWidgetManager
                        .getInstance(context);
                manager.updateAppWidget(appWidgetId, row);
                // Only the callback for the last widget in a pass finishes the job; earlier
                // widgets leave it running.
                if (isLast) {
                    finishJob(LargeUpdateHelper.this, jobParams);
                }
            }
        };

        // Draws nothing; when this is the last widget it still finishes the job, so the job can
        // end without a redraw.
        Runnable onDone = new Runnable() {
            @Override
            public void run() {
                if (isLast) {
                    finishJob(LargeUpdateHelper.this, jobParams);
                }
            }
        };
        renderer.loadEventDaysInBackground(appWidgetId, startDay, dayHasEvents, showEvents, onDone);
    }

    /**
     * Redraws each widget at the 1st of its stored month. An empty array finishes the job at once
     * because no callback would; a null array returns without finishing.
     */
    private void updateWidgets(int[] appWidgetIds, JobParameters jobParams) {
        if (appWidgetIds == null) {
            return;
        }
        if (appWidgetIds.length > 0) {
            for (int i = 0; i < appWidgetIds.length; i++) {
                CalendarTime calendarTime = LargeMonthWidgetProvider.getWidgetTime(appWidgetIds[i],
                        context);
                final boolean isLast = i == appWidgetIds.length - 1;
                long millisTime = calendarTime.toMillis();
                updateWidgetEvents(appWidgetIds[i], millisTime, isLast, jobParams);
            }
        } else {
            if (jobCallback != null) {
                CalendarLog.logErrorDetail(TAG, "large jobFinishId");
                jobCallback.onJobFinish(jobParams, 3);
            }
        }
    }

    /**
     * onStartJob
     *
     * @param jobParams JobParameters
     */
    public void onStartJob(final JobParameters jobParams) {
        if (jobParams == null || context == null) {
            CalendarLog.logErrorDetail(TAG, "updateWidget params or mContext is null");
            return;
        }
        CalendarLog.logInfoDetail(TAG, "LargeUpdateHelper onStartJob - " + jobParams.getJobId());
        // Job 209 comes from a fling and names one widget, so isLast is true and that widget's
        // callback finishes the job.
        if (jobParams.getJobId() == 209) {
            Bundle extra = jobParams.getTransientExtras();
            long currentMonth = CommonUtils.getLong(CalendarTime.currentMillis(), extra,
                    "currentMonth");
            updateWidgetEvents(CommonUtils.getInt(extra, "app_widget_id",
                    -1), currentMonth, true, jobParams);
        } else if (jobParams.getJobId() == 212
                || jobParams.getJobId() == 202
                || jobParams.getJobId() == 205
                || jobParams.getJobId() == 207) {
            CalendarLog.logInfoDetail(TAG, "LargeUpdateHelper MSG_EVENT_CHANGED");
            // Debounce: a newer job within 500 ms cancels the waiting message and finishes the job
            // it would have served. Example: 212 at 0 ms and 205 at 200 ms finish 212 unrun, and
            // one redraw happens at 700 ms.
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
                finishJob(this, pendingJobParams);
            }
            pendingJobParams = jobParams;
            mHandler.sendMessageDelayed(
                    Message.obtain(mHandler, 1, jobParams),
                    500L);
        } else if (jobParams.getJobId() == 203
                || jobParams.getJobId() == 204) {
            CalendarTime calendarTime = new CalendarTime();
            calendarTime.set(CalendarTime.currentMillis());
            calendarTime.setTimeZone(CalendarUtils.getTimeZoneId(context, null));

            // tempTime copies today's year, month and day at hour 1 and becomes the month for
            // every widget when the date has changed.
            CalendarTime tempTime = new CalendarTime();
            tempTime.setYear(calendarTime.getYear());
            tempTime.setMonth(calendarTime.getMonth());
            tempTime.setDayOfMonth(calendarTime.getDay());
            tempTime.setHour(1);
            ComponentName thisWidget = new ComponentName(context,
                    LargeMonthWidgetProvider.class);

            AppWidgetManager manager = AppWidgetManager
                    .getInstance(context);
            int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
            // Each widget first gets a quick update of time zone and month only, without event
            // marks; the full redraw with marks follows after this loop.
            for (int appWidgetId : appWidgetIds) {
                CalendarTime calTime = LargeMonthWidgetProvider.getWidgetTime(appWidgetId,
                        context);
                calTime.setTimeZone(CalendarUtils.getTimeZoneId(context, null));
                final CalendarTime newTime;
                // Every call in this job gives the same answer because previous_time is rewritten
                // only after both loops.
                if (isDateChanged()) {
                    CalendarReporter.reportEvent16();
                    newTime = tempTime;
                } else {
                    newTime = calTime;
                }
                LargeMonthWidgetProvider.saveWidgetTime(context, appWidgetId,
                        newTime.toMillis());
                RemoteViews row = new RemoteViews(context.getPackageName(),
                        R.layout.large_month_layout);
                Bundle timeZoneId = new Bundle();
                timeZoneId.putString("setWidgetTimeZone",
                        CalendarUtils.getTimeZoneId(context, null));
                row.setBundle(R.id.frame, "callRemoteableMethod",
                        timeZoneId);
                Bundle newMonth = new Bundle();
                newMonth.putLong("setMonthTime", newTime.toMillis());
                row.setBundle(R.id.frame, "callRemoteableMethod",
                        newMonth);
                manager.updateAppWidget(appWidgetId, row);
                CalendarLog.logInfoDetail(TAG, " updateDateOfMonthView widget " + appWidgetId);
            }
            // A changed date redraws all widgets at tempTime; otherwise updateWidgets redraws each
            // at the value just saved, which is its unchanged stored month.
            if (isDateChanged()) {
                long newTime = tempTime.toMillis();
                if (appWidgetIds.length > 0) {
                    for (int i = 0; i < appWidgetIds.length; i++) {
                        final boolean isLast = i == appWidgetIds.length - 1;
                        updateWidgetEvents(appWidgetIds[i], newTime, isLast, jobParams);
                    }
                } else {
                    if (jobCallback != null) {
                        CalendarLog.logErrorDetail(TAG, "large jobFinishId");
                        jobCallback.onJobFinish(jobParams,
                                3);
                    }
                }
            } else {
                updateWidgets(appWidgetIds, jobParams);
            }
            // Saving today last marks the change as handled, so a later 203 or 204 job on the same
            // day keeps each widget's month.
            LargeMonthWidgetProvider.savePreviousTime(tempTime.toMillis(), context);
        } else {
            // Other job ids are only logged; finishJob is not called for them here.
            CalendarLog.logInfoDetail(TAG, "jobID:" + jobParams.getJobId());
        }
    }
}
