/*
 * Runnable that updates one widget through CalendarFactory.updateWidget, using the stored factory,
 * widget id and tag. It then finishes the broadcast's PendingResult, so the broadcast stays open
 * until the update has returned.
 */
package com.hihonor.calendar.widget.event;

import android.content.BroadcastReceiver;

import com.android.calendar.util.HnUtils;

final class WidgetUpdateTask implements Runnable {

    final CalendarAppWidgetService.CalendarFactory factory;
    final int widgetId;
    final String tag;
    final BroadcastReceiver.PendingResult pendingResult;

    WidgetUpdateTask(CalendarAppWidgetService.CalendarFactory factory, int widgetId, String tag,
            BroadcastReceiver.PendingResult pendingResult) {
        this.factory = factory;
        this.widgetId = widgetId;
        this.tag = tag;
        this.pendingResult = pendingResult;
    }

    @Override
    public final void run() {
        CalendarAppWidgetService.CalendarFactory.updateWidget(this.factory, this.widgetId, this.tag);
        // The pending result is finished only after updateWidget returns, which keeps the
        // asynchronous broadcast alive for the whole update.
        HnUtils.safeFinishPendingResult(this.pendingResult, "ScheduleWidget");
    }
}
