/*
 * Runnable that logs an update message and then invalidates the month view it was built with,
 * asking it to redraw.
 */
package com.hihonor.calendar.widget.month;

import com.hihonor.calendar.common.utils.CalendarLog;

class WidgetInvalidateTask implements Runnable {
    final HnWidgetMonthView view;

    WidgetInvalidateTask(HnWidgetMonthView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        CalendarLog.logInfoDetail("HnWidgetMonthView", "update widget.");
        view.invalidate();
    }
}
