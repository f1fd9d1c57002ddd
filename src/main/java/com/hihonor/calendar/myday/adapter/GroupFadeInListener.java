/*
 * Animator listener for a group fade-in: it marks the CustomLinear visible when the animation
 * starts and clears its animating flag when it ends, logging both.
 */
package com.hihonor.calendar.myday.adapter;

import android.animation.Animator;

import com.hihonor.calendar.common.utils.CalendarLog;

final class GroupFadeInListener implements Animator.AnimatorListener {
    final CustomLinear linear;
    GroupFadeInListener(CustomLinear linear) {
        this.linear = linear;
    }
    @Override
    public void onAnimationStart(Animator animation) {
        int defaultValue = MyDayScheduleAdapter.DEFAULT_VALUE;
        CalendarLog.logInfo("o", "groupFadeInAnim start.");
        linear.setIsVisible(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        int defaultValue = MyDayScheduleAdapter.DEFAULT_VALUE;
        CalendarLog.logInfo("o", "groupFadeInAnim end.");
        linear.setIsAnimating(false);
    }

    /**
     * Cancel needs no work: an Animator still calls onAnimationEnd after a cancel, which clears
     * the flag.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
