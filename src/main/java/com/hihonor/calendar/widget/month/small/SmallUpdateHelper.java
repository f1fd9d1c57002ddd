/*
 * Refreshes every small month widget for a scheduled job. The job id chooses which widget ids to
 * update and which remoteable call bundle to attach, and then each widget is given the current
 * month's busy days from the event loader. All widgets in one job share a single RemoteViews and
 * the mUpdateCount countdown, which is set to the widget count before any load starts and
 * decremented by each load callback. When the countdown reaches zero, or when there are no
 * widgets, the finish listener is told the job is done, along with this helper's widget type.
 */
package com.hihonor.calendar.widget.month.small;

import android.app.job.JobParameters;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.android.calendar.Utils;
import android.util.MonthDisplayHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.BundleUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.widget.WidgetClickUtils;
import com.hihonor.calendar.widget.month.CalendarMonthWidgetService;
import com.hihonor.calendar.widget.month.EventLoader;

/**
 * 日历门户小组窗口更新工具类
 *
 */
public class SmallUpdateHelper {
    private static String TAG = "SmallUpdateHelper";

    private static final String CALL_REMOTEABLE_METHOD = "callRemoteableMethod";

    /**
     * Number of day cells in the month grid, six rows of seven. Each cell maps to one bit of the
     * packed event mask, so the value must stay at or below 64.
     */
    private static final int WIDGET_MONTH_DATA_SIZE = 42;

    private EventLoader mEventLoader;

    private Context mContext;

    private CalendarMonthWidgetService.JobFinishListener mFinishListener;

    private int mAppWidgetType;

    /**
     * Widgets in the current job that are still waiting for their event load. It is set in
     * updateAllMonthWidget and counted down by the load callbacks.
     */
    private int mUpdateCount;

    public SmallUpdateHelper(Context context, int appWidgetType, EventLoader eventloader,
                             CalendarMonthWidgetService.JobFinishListener finishListener) {
        mContext = context;
        mAppWidgetType = appWidgetType;
        mEventLoader = eventloader;
        mFinishListener = finishListener;
    }

    /**
     * 小窗口更新入口，根据JobParameters派发各类消息
     *
     * @param param jobparameters
     */
    public void updateWidget(final JobParameters param) {
        if (param == null || mContext == null) {
            return;
        }
        Log.info(TAG, "onStartJob small month getJobId: " + param.getJobId());
        // One RemoteViews is built per job and reused for every widget id handled below.
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.small_month_widget);
        switch (param.getJobId()) {
            case 202:
            case 203:
            case 204:
            case 207:
                // These job ids update every instance of the small provider that is currently
                // placed.
                int[] appWidgetIds = AppWidgetManager.getInstance(mContext)
                        .getAppWidgetIds(new ComponentName(mContext, SmallMonthWidgetProvider.class));
                updateAllMonthWidget(appWidgetIds, param, remoteViews);
                break;
            case 210:
                Bundle extras = param.getTransientExtras();
                // Job 210 carries its own target ids in the transient extras instead of querying
                // the widget manager.
                int[] appWidgetMonthIds = BundleUtils.getIntArray(extras, "app_widget_id_ARRAY");
                updateAllMonthWidget(appWidgetMonthIds, param, remoteViews);
                break;
            default:
                break;
        }
    }

    /**
     * 更新每个窗口的日历数据
     *
     * @param appWidgetIds 窗口Ids
     * @param param        参数
     * @param remoteViews  窗口视图
     */
    public void updateAllMonthWidget(int[] appWidgetIds, final JobParameters param, RemoteViews remoteViews) {
        if (remoteViews == null) {
            return;
        }
        if (appWidgetIds == null) {
            return;
        }
        if (appWidgetIds.length > 0) {
            // Set before any load starts, so the countdown covers every widget in this job.
            mUpdateCount = appWidgetIds.length;
            Log.info(TAG, "updateAllMonthWidget length " + appWidgetIds.length);
            for (int appWidgetId : appWidgetIds) {
                updateSingleMonthView(appWidgetId, remoteViews, param);
            }
        } else {
            // With no widgets there is nothing to count down, so the job is finished here
            // directly.
            jobFinishId(param);
        }
    }

    private void updateSingleMonthView(final int appWidgetId, RemoteViews remoteViews, final JobParameters param) {
        Log.info(TAG, "updateSingleMonthView appWidgetId " + appWidgetId);
        remoteViews.setOnClickPendingIntent(R.id.small_month_widget, WidgetClickUtils.gotoAllInOne(mContext, 1));
        switch (param.getJobId()) {
            case 203:
            case 204:
            case 210:
                Bundle bundle = new Bundle();
                bundle.putBoolean("setTodayAgain", true);
                bundle.putString("setWidgetTimeZone", Utils.getTimeZone(mContext, null));
                remoteViews.setBundle(R.id.small_month_widget, CALL_REMOTEABLE_METHOD, bundle);
                loadEvents(appWidgetId, remoteViews, param);
                break;
            case 202:
                Bundle b = new Bundle();
                b.putBoolean("changeWeekDate", true);
                remoteViews.setBundle(R.id.small_month_widget, CALL_REMOTEABLE_METHOD, b);
                // Job 202 pushes the week-change call to the widget immediately, before the event
                // load attaches its own bundle and updates again.
                AppWidgetManager.getInstance(mContext).updateAppWidget(appWidgetId, remoteViews);
                loadEvents(appWidgetId, remoteViews, param);
                break;
            default:
                loadEvents(appWidgetId, remoteViews, param);
                break;
        }
    }

    private void loadEvents(final int appWidgetId, final RemoteViews remoteViews, final JobParameters param) {
        if (mEventLoader == null) {
            Log.error(TAG, "loadEvents mEventLoader is null");
            return;
        }
        CustTime today = new CustTime();
        today.set(CustTime.getCurrentMillis());
        today.normalize(true);
        // These steps move the time to midnight on the 1st of the current month, and the following
        // normalize returns that moment in millis.
        today.setMonthDay(1);
        today.setHour(0);
        today.setMinute(0);
        today.setSecond(0);
        long startMillis = today.normalize(true);
        int startDay = CustTime.getJulianDay(startMillis, today.getGmtoff());

        MonthDisplayHelper mDisplayHelper = new MonthDisplayHelper(today.getYear(), today.getMonth(),
                com.hihonor.calendar.widget.month.Utils.getFirstDayOfWeek(mContext));
        // getOffset is the number of leading cells before the 1st in the grid's first row, given
        // the configured first day of week. For example, if the 1st is a Wednesday and weeks start
        // on Sunday, the offset is 3, so loading starts three days earlier.
        startDay -= mDisplayHelper.getOffset();
        final int firstDayToLoad = startDay;
        final boolean[] rawBusyBits = new boolean[WIDGET_MONTH_DATA_SIZE];
        // Despite the name, this is midnight on the 1st of the month, not the moment of the call.
        final long currentTime = today.toMillis(true);
        // Callback that only counts this widget as done, without pushing an update to it.
        final Runnable endUpdate = new Runnable() {
            @Override
            public void run() {
                --mUpdateCount;
                if (mUpdateCount <= 0) {
                    jobFinishId(param);
                }
            }
        };
        final Runnable doUpdate = new Runnable() {
            @Override
            public void run() {
                long eventInfo = 0;
                long mask = 1;
                // Cell i sets bit i, so busy cells 0 and 2 give an eventInfo of 5. All 42 cells
                // fit inside the 64 bits of a long.
                for (boolean busy : rawBusyBits) {
                    if (busy) {
                        eventInfo |= mask;
                    }
                    mask = mask << 1;
                }
                Bundle eventBundle = new Bundle();
                eventBundle.putLong("CurrentTime", currentTime);
                eventBundle.putLong("EventInfo", eventInfo);

                Bundle bundle = new Bundle();
                bundle.putBundle("addCalendarEvent", eventBundle);
                remoteViews.setBundle(R.id.small_month_widget, CALL_REMOTEABLE_METHOD, bundle);
                AppWidgetManager.getInstance(mContext).updateAppWidget(appWidgetId, remoteViews);
                // Shared countdown. The job is finished once the last widget has reported, through
                // either callback.
                --mUpdateCount;
                if (mUpdateCount <= 0) {
                    jobFinishId(param);
                }
            }
        };
        // The loader receives both callbacks. doUpdate reads rawBusyBits, so it relies on the
        // loader filling the array starting at firstDayToLoad before it runs.
        mEventLoader.loadEventDaysInBackground(appWidgetId, firstDayToLoad, rawBusyBits, doUpdate, endUpdate);
    }

    /**
     * Reports the job as finished to the listener, passing this helper's widget type. If there is
     * no listener, nothing happens.
     */
    private void jobFinishId(JobParameters param) {
        if (mFinishListener != null) {
            mFinishListener.onJobFinish(param, mAppWidgetType);
        }
    }
}
