/*
 * Holds a MonthAllView as a MonthView selection listener and overrides none of the interface's
 * methods.
 */
package com.android.calendar.month;

class MonthAllViewCallback implements MonthView.SelectionListener {
    final MonthAllView monthAllView;

    MonthAllViewCallback(MonthAllView view) {
        this.monthAllView = view;
    }

}
