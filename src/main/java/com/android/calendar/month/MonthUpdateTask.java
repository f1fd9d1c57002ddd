/*
 * Applies custom text lists and day countries to the month view and invalidates it. Then, only if
 * holiday names exist, it refreshes the day events when all 42 are present and requests a redraw.
 */
package com.android.calendar.month;

import java.util.ArrayList;

final class MonthUpdateTask implements Runnable {
    final ArrayList cells;
    final ArrayList events;
    final MonthView view;

    MonthUpdateTask(MonthView monthView, ArrayList arrayList, ArrayList arrayList2) {
        this.view = monthView;
        this.cells = arrayList;
        this.events = arrayList2;
    }

    @Override
    public final void run() {
        MonthView.setCustomTextLists(this.view, this.cells);
        MonthView.setDayCountries(this.view, this.events);
        this.view.invalidate();
        if (MonthView.getDayHolidayNames(this.view) == null || MonthView.getDayHolidayNames(this.view).isEmpty()) {
            return;
        }
        // A day event list of any size other than 42 skips the refresh but still leads to the
        // redraw request.
        if (MonthView.getDayEvents(this.view) != null && 42 == MonthView.getDayEvents(this.view).size()) {
            MonthView.refreshDayEvents(this.view);
        }
        this.view.requestRedraw();
    }
}
