/*
 * Holds a MonthAllView as a MonthView action callback and overrides none of the interface's
 * methods.
 */
package com.android.calendar.month;

class MonthAllViewListener implements MonthView.ActionCallback {
    final MonthAllView monthAllView;

    MonthAllViewListener(MonthAllView view) {
        this.monthAllView = view;
    }

}
