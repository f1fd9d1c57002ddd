/*
 * Frames a scale animation of one view. The view starts at 90% in both axes and is reset to full
 * size when the animation ends.
 */
package com.android.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ScaleResetAnimatorListener extends AnimatorListenerAdapter {
    final View view;

    ScaleResetAnimatorListener(View view) {
        super();
        this.view = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        View view = this.view;
        // For a ValueAnimator, cancelling also calls onAnimationEnd, so the view still returns to
        // full size after an interrupted animation.
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        View view = this.view;
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
    }
}
