/*
 * Drives the month grid's scroll offset from a running value animator and redraws it on every
 * frame.
 */
package com.hihonor.calendar.inwardfold.view;

import android.animation.ValueAnimator;

/**
 * update month view offset when animation is updating
 */
class MonthAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final InwardFoldMonthView monthView;

    MonthAnimationUpdateListener(InwardFoldMonthView view) {
        this.monthView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Float values, or this cast throws.
        float offset = (Float) animator.getAnimatedValue();
        InwardFoldMonthView.setScrollOffset(monthView, offset);
        // Redraws so the new offset shows on this frame.
        monthView.invalidate();
    }
}
