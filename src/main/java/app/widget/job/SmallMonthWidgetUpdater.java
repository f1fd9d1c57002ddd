/*
 * Refreshes the small month home-screen widgets when a scheduled job runs. onStartJob chooses the
 * widget ids from the job id. updateWidgets then builds fresh views for each widget, applies
 * job-specific extras and starts a background load of which grid days have events. The job is
 * finished through the listener once the per-widget runnables bring the shared pending count to
 * zero, or at once when there are no widgets. The package-level static accessors let those
 * runnables read and change the updater's state.
 */
package app.widget.job;

import android.app.job.JobParameters;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.appcompat.widget.c_2;

import app.log.LogBuilder;
import app.util.CommonUtils;

import com.android.calendar.CalendarUtils;
import android.util.MonthDisplayHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.widget.WidgetIntentFactory;
import com.hihonor.calendar.widget.month.CalendarMonthWidgetService;
import com.hihonor.calendar.widget.month.EventLoader;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.calendar.widget.month.small.SmallMonthWidgetProvider;

public final class SmallMonthWidgetUpdater {
    private Context context;
    private EventLoader eventLoader;
    /**
     * Number of widgets whose update is still outstanding in the current job; updateWidgets sets
     * it to the widget count and each runnable lowers it.
     */
    private int pendingCount;
    private CalendarMonthWidgetService.JobFinishListener finishCallback;

    public SmallMonthWidgetUpdater(Context context, EventLoader monthEventLoader,
            CalendarMonthWidgetService.JobFinishListener jobFinishListener) {
        this.context = context;
        this.eventLoader = monthEventLoader;
        this.finishCallback = jobFinishListener;
    }

    static Context getContext(SmallMonthWidgetUpdater updater) {
        return updater.context;
    }

    static int getPendingCount(SmallMonthWidgetUpdater updater) {
        return updater.pendingCount;
    }

    static void setPendingCount(SmallMonthWidgetUpdater updater, int pendingCount) {
        updater.pendingCount = pendingCount;
    }

    /**
     * Reports the job as done to the listener, if one was given; the runnables call this when they
     * see the count reach zero.
     */
    static void finishJob(SmallMonthWidgetUpdater updater, JobParameters jobParameters) {
        CalendarMonthWidgetService.JobFinishListener jobFinishListener = updater.finishCallback;
        if (jobFinishListener != null) {
            jobFinishListener.onJobFinish(jobParameters, 1);
        }
    }

    /**
     * 更新桌面小组件
     * @param appWidgetIds 小组件id
     * @param jobParameters job参数
     * @param rv remoteViews
     */
    public final void updateWidgets(int[] appWidgetIds, JobParameters jobParameters, RemoteViews rv) {
        // A null id array does nothing and does not finish the job; an empty one finishes it at
        // once below.
        if (appWidgetIds != null) {
            if (appWidgetIds.length > 0) {
                // Example: three widgets set the count to 3, and the job ends when the third
                // decrement brings it to 0.
                pendingCount = appWidgetIds.length;
                LogBuilder.logInt(new StringBuilder("updateAllMonthWidget length "), appWidgetIds.length,
                        "SmallUpdateHelper");
                RemoteViews template = rv;
                for (int index = 0; index < appWidgetIds.length; index++) {
                    int appWidgetId = appWidgetIds[index];
                    c_2.g(appWidgetId, "updateSingleMonthView appWidgetId ", "SmallUpdateHelper");
                    Context context = this.context;
                    // Each widget gets its own RemoteViews, so extras set for one widget do not
                    // carry over to the next.
                    rv = new RemoteViews(template.getPackage(), template.getLayoutId());
                    rv.setOnClickPendingIntent(R.id.small_month_widget,
                            WidgetIntentFactory.createMonthPendingIntent(1, context, false));
                    int jobId = jobParameters.getJobId();
                    // Job-specific extras: 207 adds none; 210, 203 and 204 ask the widget to reset
                    // to today in the current time zone; 202 asks it to change the week date.
                    if (jobId != 207) {
                        if (jobId == 210) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("setTodayAgain", true);
                            bundle.putString("setWidgetTimeZone", CalendarUtils.getTimeZoneId(context, null));
                            rv.setBundle(R.id.small_month_widget, "callRemoteableMethod", bundle);
                        } else {
                            switch (jobId) {
                                case 202:
                                    Bundle weekDateBundle = new Bundle();
                                    weekDateBundle.putBoolean("changeWeekDate", true);
                                    rv.setBundle(R.id.small_month_widget, "callRemoteableMethod",
                                            weekDateBundle);
                                    // Only the 202 case pushes the views here; the other cases
                                    // rely on the later update made by WidgetUpdateRunnable with
                                    // the event data.
                                    AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, rv);
                                    break;
                                case 203:
                                case 204:
                                    Bundle todayBundle = new Bundle();
                                    todayBundle.putBoolean("setTodayAgain", true);
                                    todayBundle.putString("setWidgetTimeZone", CalendarUtils.getTimeZoneId(context, null));
                                    rv.setBundle(R.id.small_month_widget, "callRemoteableMethod",
                                            todayBundle);
                            }
                        }
                    }
                    if (eventLoader == null) {
                        CalendarLog.logErrorDetail("SmallUpdateHelper", "loadEvents mEventLoader is null");
                    } else {
                        // The month is anchored at midnight on the first day of the current month,
                        // and that instant in millis is passed on as the widget's current time.
                        CalendarTime time = new CalendarTime();
                        time.set(CalendarTime.now());
                        time.normalize();
                        time.setMonthDay(1);
                        time.setHour(0);
                        time.setMinute(0);
                        time.setSecond(0);
                        // The 42 flags cover six weeks of seven days, and the grid starts on the
                        // week-start day on or before the first of the month. MonthDisplayHelper's
                        // offset is the number of previous-month days at the start of the first
                        // row. Example: if the 1st is a Wednesday and weeks start on Sunday, the
                        // offset is 3, so the grid begins at the 1st's Julian day minus 3.
                        int firstJulianDay = CalendarTime.getJulianDay(time.normalize(), time.getGmtOffset()) -
                                new MonthDisplayHelper(time.getYear(), time.getMonth(),
                                        MonthWidgetUtils.getFirstDayOfWeek3(context)).getOffset();
                        // 开始日期
                        long startMillis = time.toMillis();
                        // 标记某天是否有日历事项
                        boolean[] bitFlags = new boolean[42];
                        // 计数归零后结束job
                        JobFinishRunnable finishCallback = new JobFinishRunnable(this, jobParameters);
                        // 回调
                        WidgetUpdateRunnable updateCallback = new WidgetUpdateRunnable(this, bitFlags, startMillis, rv, appWidgetId, jobParameters);
                        // 加载某个小组件日历事项
                        eventLoader.loadEventDaysInBackground(appWidgetId, firstJulianDay, bitFlags, updateCallback, finishCallback);
                    }
                }
                return;
            }
            CalendarMonthWidgetService.JobFinishListener jobFinishListener = finishCallback;
            if (jobFinishListener != null) {
                jobFinishListener.onJobFinish(jobParameters, 1);
            }
        }
    }

    /**
     * 开始Job
     * @param jobParameters job参数
     */
    public final void onStartJob(JobParameters jobParameters) {
        // A null parameter or a missing context returns without finishing the job.
        if (jobParameters != null) {
            Context context = this.context;
            if (context != null) {
                CalendarLog.logInfoDetail("SmallUpdateHelper", new StringBuilder()
                        .append("onStartJob small month getJobId: ").append(jobParameters.getJobId()).toString());
                // One template per job; updateWidgets copies its package and layout for each
                // widget.
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.small_month_widget);
                int jobId = jobParameters.getJobId();
                // Jobs 202, 203, 204 and 207 update every small month widget; 210 updates only the
                // ids carried in its transient extras; any other id returns without updating or
                // finishing.
                if (jobId != 207) {
                    if (jobId != 210) {
                        switch (jobId) {
                            case 202:
                            case 203:
                            case 204:
                                break;
                            default:
                                return;
                        }
                    } else {
                        updateWidgets(CommonUtils.getIntArray(jobParameters.getTransientExtras(),
                                "app_widget_id_ARRAY"), jobParameters, rv);
                        return;
                    }
                }
                updateWidgets(AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context,
                        SmallMonthWidgetProvider.class)), jobParameters, rv);
            }
        }
    }
}
