/*
 * Gives the switch-mode drag callback of the month view a reference back to the all-in-one view.
 * It overrides nothing itself.
 */
package com.hihonor.calendar.inwardfold.view;

/**
 * drag listener of InwardFoldMonthAllView
 */
class InwardFoldDragListener implements InwardFoldMonthView.SwitchModeDragListener {
    final InwardFoldMonthAllView monthAllView;

    InwardFoldDragListener(InwardFoldMonthAllView view) {
        this.monthAllView = view;
    }

}
