/*
 * A runnable that redraws the month grid once, for posting to a handler or view.
 */
package com.hihonor.calendar.inwardfold.view;

/**
 * invalidates the month view
 */
class MonthViewInvalidateTask implements Runnable {
    final InwardFoldMonthView monthView;

    MonthViewInvalidateTask(InwardFoldMonthView view) {
        this.monthView = view;
    }

    @Override
    public final void run() {
        this.monthView.invalidate();
    }
}
