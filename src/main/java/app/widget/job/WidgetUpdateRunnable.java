/*
 * Pushes one widget's event days once its background load has filled the flags. The 42 day flags
 * are packed into a long and sent with the month start time in a bundle under "addCalendarEvent",
 * and the widget is updated. It then lowers the updater's shared pending count and finishes the
 * job when the count reaches zero.
 */
package app.widget.job;

import android.app.job.JobParameters;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.hihonor.calendar.R;

final class WidgetUpdateRunnable implements Runnable {
    final SmallMonthWidgetUpdater helper;
    final boolean[] eventFlags;
    final long currentTime;
    final RemoteViews views;
    final int appWidgetId;
    final JobParameters jobParameters;

    WidgetUpdateRunnable(
            SmallMonthWidgetUpdater helper,
            boolean[] eventFlags, long currentTime, RemoteViews views, int appWidgetId,
            JobParameters jobParameters
    ) {
        this.helper = helper;
        this.eventFlags = eventFlags;
        this.currentTime = currentTime;
        this.views = views;
        this.appWidgetId = appWidgetId;
        this.jobParameters = jobParameters;
    }

    @Override
    public final void run() {
        int i = 0;
        long j = 1;
        long flag = 0;
        // Bit i stands for grid cell i, counted from the first row's first day, and 42 bits fit in
        // a long. Example: flags 0 and 3 set give 1 | 8 = 9.
        while (i < 42) {
            // bitFlags有事件为true
            if (eventFlags[i]) {
                flag |= j;
            }
            j <<= 1;
            i++;
        }
        Bundle params = new Bundle();
        params.putLong("CurrentTime", currentTime);
        params.putLong("EventInfo", flag);
        Bundle bundle = new Bundle();
        bundle.putBundle("addCalendarEvent", params);
        views.setBundle(R.id.small_month_widget, "callRemoteableMethod", bundle);
        AppWidgetManager.getInstance(SmallMonthWidgetUpdater.getContext(helper)).updateAppWidget(
                appWidgetId, views);
        SmallMonthWidgetUpdater smallMonthWidgetUpdater = helper;
        SmallMonthWidgetUpdater.setPendingCount(smallMonthWidgetUpdater,
                SmallMonthWidgetUpdater.getPendingCount(smallMonthWidgetUpdater) - 1);
        if (SmallMonthWidgetUpdater.getPendingCount(smallMonthWidgetUpdater) <= 0) {
            SmallMonthWidgetUpdater.finishJob(smallMonthWidgetUpdater, jobParameters);
        }
    }
}
