/*
 * Posted to store a new all-day event list on the month grid and lay it out from the grid's first
 * Julian day.
 */
package com.hihonor.calendar.inwardfold.view;

import java.util.ArrayList;

/**
 * update events runnable
 */
final class MonthEventsUpdateTask implements Runnable {
    final InwardFoldMonthView monthView;

    final ArrayList events;

    final boolean animate;

    MonthEventsUpdateTask(InwardFoldMonthView view, ArrayList events, boolean animate) {
        this.monthView = view;
        this.events = events;
        this.animate = animate;
    }

    @Override
    public final void run() {
        InwardFoldMonthView.setAllDayEvents(monthView, events);
        // Uses the grid's current first day with the list just stored, so the events are placed
        // against the month now shown.
        monthView.setEvents(InwardFoldMonthView.getFirstDayJulian(monthView),
                InwardFoldMonthView.getAllDayEvents(monthView));
        // When animate is false, no redraw is requested here.
        if (animate) {
            monthView.invalidate();
        }
    }
}
