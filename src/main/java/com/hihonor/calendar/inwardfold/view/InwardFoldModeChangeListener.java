/*
 * Gives the month-mode-change callback of the month view a reference back to the all-in-one view.
 * It overrides nothing itself.
 */
package com.hihonor.calendar.inwardfold.view;

/**
 * view mode change listener
 */
class InwardFoldModeChangeListener implements InwardFoldMonthView.MonthModeChangeListener {
    final InwardFoldMonthAllView monthAllView;

    InwardFoldModeChangeListener(InwardFoldMonthAllView view) {
        this.monthAllView = view;
    }

}
