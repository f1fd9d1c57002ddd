/*
 * Completes a month grid mode animation: on start it locks mode switching, and on end it settles
 * the view and scroll modes and unlocks. The end state depends on the current view mode, the
 * scroll mode and the mode the animation targeted.
 */
package com.hihonor.calendar.inwardfold.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;

/**
 * view mode animation listener
 */
final class MonthViewModeAnimatorListener extends AnimatorListenerAdapter {
    final InwardFoldMonthView view;

    final int targetMode;

    MonthViewModeAnimatorListener(InwardFoldMonthView view, int targetMode) {
        this.view = view;
        this.targetMode = targetMode;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The modes are read at the end, so changes made while the animation ran are taken into
        // account.
        int viewMode = view.viewMode;
        int scrollMode = view.scrollMode;
        int targetMode = this.targetMode;
        // Mode 1 with scroll mode 2: if target 2 was reached it becomes mode 3 with scroll mode 6;
        // otherwise it stays in mode 1. Either way the event is reported.
        if (viewMode == 1 && scrollMode == 2) {
            if (targetMode == 2) {
                view.applyViewMode(3, 6);
            } else {
                view.setViewMode(1);
            }
            CalendarReporter.reportEvent244();
        } else if (viewMode == 3 && scrollMode == 4) {
            if (targetMode == 4) {
                view.applyViewMode(1, 5);
            } else {
                view.setViewMode(3);
            }
        } else {
            CalendarLog.logDebugPrefixed("InwardFoldMonthView", "no case else");
        }
        // Every path, including the logged fallthrough, resets the scroll mode to 7, clears the
        // touch and snap state, and unlocks switching.
        view.scrollMode = 7;
        InwardFoldMonthView.resetTouchState(view);
        InwardFoldMonthView.setSwitchLocked(view, false);
        InwardFoldMonthView.clearSnapPending(view);
        // The switch threshold is recomputed after the mode has settled, so it matches the new
        // layout.
        view.updateSwitchThreshold();
        view.invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Locks switching for the whole animation, until onAnimationEnd unlocks it.
        InwardFoldMonthView.setSwitchLocked(view, true);
    }
}
