/*
 * Brackets a header day-change animation: at start it fixes the header's selection, and at end it
 * hands the stored day to HeaderNumberView.animateSelectDay.
 */
package com.android.calendar.day;

import android.animation.Animator;

import com.hihonor.calendar.common.utils.CalendarTime;

final class DayChangeAnimatorListener implements Animator.AnimatorListener {
    final CalendarTime day;
    final HeaderNumberView headerView;

    DayChangeAnimatorListener(HeaderNumberView headerView, CalendarTime calendarTime) {
        this.headerView = headerView;
        this.day = calendarTime;
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        HeaderNumberView.animateSelectDay(this.headerView, this.day);
    }

    public void onAnimationRepeat(Animator animator) {
    }

    /**
     * Set before the animation runs; SelectedDayAnimatorListener clears this flag when its own
     * animation ends.
     */
    public void onAnimationStart(Animator animator) {
        HeaderNumberView.setSelectionFixed(this.headerView, true);
    }
}
