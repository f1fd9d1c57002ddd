/*
 * Schedules a refresh job for the small month widgets when the host requests an update or when the
 * lock-change broadcast arrives. Both entry points store the incoming context in a field before
 * scheduleWidgetUpdate runs, because that method builds the job and looks up the JobScheduler
 * through the field rather than its parameter. The job targets CalendarMonthWidgetService and
 * carries the widget ids as transient extras.
 */
package com.hihonor.calendar.widget.month.small;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.month.CalendarMonthWidgetService;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

/**
 * 2*2 month widget provider
 */
public class SmallMonthWidgetProvider extends AppWidgetProvider {
    /**
     * Looked up on the first schedule and reused afterwards.
     */
    private JobScheduler jobScheduler;
    private Context context;

    private void scheduleWidgetUpdate(Context context, int[] widgetIds) {
        if (context == null) {
            return;
        }
        Bundle bundleExtra = new Bundle();
        bundleExtra.putIntArray("app_widget_id_ARRAY", widgetIds);
        // Uses a fixed job id of 210, so scheduling again replaces a pending job with that id
        // instead of queuing another. The 50 ms override deadline makes the job run by then
        // regardless of other constraints. Transient extras are not persisted with the job.
        JobInfo.Builder builder = new JobInfo.Builder(210,
            new ComponentName(this.context.getApplicationContext(), CalendarMonthWidgetService.class))
            .setOverrideDeadline(50L)
            .setTransientExtras(bundleExtra);
        if (jobScheduler == null) {
            jobScheduler = this.context.getSystemService(JobScheduler.class);
        }
        jobScheduler.schedule(builder.build());
        CalendarLog.logInfoDetail("SmallMonthWidgetProvider", "schedule all month widgets");
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidget,
                               int[] widgetIds) {
        CalendarLog.logInfoDetail("SmallMonthWidgetProvider", "2*2 month widgets onUpdate");
        // Must be set first, because scheduleWidgetUpdate reads this field.
        this.context = context;
        if (this.context == null) {
            return;
        }
        super.onUpdate(context, appWidget, widgetIds);
        scheduleWidgetUpdate(context, widgetIds);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || context == null || intent.getAction() == null) {
            return;
        }
        CalendarLog.logInfoDetail("SmallMonthWidgetProvider",
            " onReceive action " + intent.getAction());
        this.context = context;
        // The base class dispatches standard widget actions, which can reach onUpdate.
        super.onReceive(context, intent);
        // Nothing further happens when no small month widget ids are returned.
        int[] widgetIds = MonthWidgetUtils.getWidgetIds((byte) 1, context);
        if (widgetIds == null || widgetIds.length <= 0) {
            return;
        }
        // Only the lock-change action schedules a refresh here; other actions rely on the base
        // dispatch.
        if (TextUtils.equals("com.hihonor.systemmanager.LOCKCHANGE", intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
            if (this.context == null || manager == null) {
                return;
            }
            CalendarLog.logInfoDetail("SmallMonthWidgetProvider",
                "refresh all 2*2 month widgets");
            scheduleWidgetUpdate(context, widgetIds);
        }
    }
}
