/*
 * Posted to apply newly loaded day event titles and event days to the month grid, then redraw it.
 * If titles are present, it can rebuild the grid's events and schedules a refresh.
 */
package com.hihonor.calendar.inwardfold.view;

import java.util.ArrayList;

/**
 * updates month data and invalidates the month view
 */
final class MonthDataUpdateTask implements Runnable {
    final InwardFoldMonthView monthView;

    final ArrayList events;

    final ArrayList eventDays;

    MonthDataUpdateTask(InwardFoldMonthView view, ArrayList events,
                        ArrayList eventDays) {
        this.monthView = view;
        this.events = events;
        this.eventDays = eventDays;
    }

    @Override
    public final void run() {
        InwardFoldMonthView.setDayEventTitles(monthView, events);
        InwardFoldMonthView.setDayEventCountries(monthView, eventDays);
        monthView.invalidate();
        // An empty or null title list only causes the redraw above, with no rebuild and no
        // refresh.
        if (InwardFoldMonthView.getDayEventTitles(monthView) != null
                && !InwardFoldMonthView.getDayEventTitles(monthView).isEmpty()) {
            if (InwardFoldMonthView.getSingleDayEvents(monthView) != null
                    && 42 == InwardFoldMonthView.getSingleDayEvents(monthView).size()) {
                InwardFoldMonthView.rebuildEventsOf(monthView);
            }
            monthView.scheduleRefresh();
        }
    }
}
