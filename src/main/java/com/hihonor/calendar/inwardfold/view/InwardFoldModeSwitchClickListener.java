/*
 * Turns a tap on the mode switch into an animated mode change on the month view: mode 3 animates
 * to 4, and mode 1 animates to 2.
 */
package com.hihonor.calendar.inwardfold.view;

import android.view.View;

/**
 * click listener of modeSwitchView
 */
class InwardFoldModeSwitchClickListener implements View.OnClickListener {
    final InwardFoldMonthAllView view;

    InwardFoldModeSwitchClickListener(InwardFoldMonthAllView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // The mode is read through the all-in-one view's package accessor. Any mode other than 1
        // or 3 makes the click do nothing.
        if (InwardFoldMonthAllView.getViewMode(this.view) == 3) {
            InwardFoldMonthAllView.getMonthViewOf(this.view).animateToMode(4);
        } else if (InwardFoldMonthAllView.getViewMode(this.view) == 1) {
            InwardFoldMonthAllView.getMonthViewOf(this.view).animateToMode(2);
        }
    }
}
