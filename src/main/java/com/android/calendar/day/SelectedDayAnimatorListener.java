/*
 * Works alongside DayChangeAnimatorListener: at start it sets the header's selected day to the
 * stored day, and at end it clears the fixed-selection flag that listener set.
 */
package com.android.calendar.day;

import android.animation.Animator;

import com.hihonor.calendar.common.utils.CalendarTime;

final class SelectedDayAnimatorListener implements Animator.AnimatorListener {
    final CalendarTime day;
    final HeaderNumberView headerView;

    SelectedDayAnimatorListener(HeaderNumberView headerView, CalendarTime calendarTime) {
        this.headerView = headerView;
        this.day = calendarTime;
    }

    /**
     * Animator.cancel also calls onAnimationEnd, so a cancelled run still clears the flag.
     */
    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        HeaderNumberView.setSelectionFixed(this.headerView, false);
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
        this.headerView.setSelectedDay(this.day);
    }
}
