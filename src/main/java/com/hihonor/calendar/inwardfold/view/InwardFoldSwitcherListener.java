/*
 * Relays month switcher callbacks to the wrapped InwardFoldView. A direction change resets the
 * current month view's mode and time, and a finished page switch runs the post-switch refresh.
 */
package com.hihonor.calendar.inwardfold.view;

import com.android.calendar.month.MonthViewSwitcher;

class InwardFoldSwitcherListener implements MonthViewSwitcher.SwitcherChangeListener {
    final InwardFoldView outer;

    InwardFoldSwitcherListener(InwardFoldView foldView) {
        outer = foldView;
    }

    @Override
    public final void onDirectionChanged(int direction) {
        // The direction is passed as the mode with a null time, unlike goTo, which passes mode 0
        // with a target time.
        outer.getCurrentMonthView().setModeAndTime(direction, null);
    }

    @Override
    public final void onPageSwitched() {
        // Runs the title, data and next-page refresh in onSwitcherViewChangeEnd.
        InwardFoldView.onSwitcherViewChangeEnd(outer);
    }
}
