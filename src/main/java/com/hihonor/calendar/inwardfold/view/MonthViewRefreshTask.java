/*
 * A runnable that redraws the month grid once, for posting to a handler or view.
 */
package com.hihonor.calendar.inwardfold.view;

/**
 * invalidates the month view
 */
class MonthViewRefreshTask implements Runnable {
    final InwardFoldMonthView monthView;

    MonthViewRefreshTask(InwardFoldMonthView view) {
        this.monthView = view;
    }

    @Override
    public final void run() {
        monthView.invalidate();
    }
}
