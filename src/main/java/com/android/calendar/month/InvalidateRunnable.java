/*
 * Invalidates the given MonthView when run, so a redraw can be posted as a Runnable.
 */
package com.android.calendar.month;

class InvalidateRunnable implements Runnable {
    final MonthView view;

    InvalidateRunnable(MonthView view) {
        this.view = view;
    }

    public final void run() {
        view.invalidate();
    }
}
