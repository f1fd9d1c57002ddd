/*
 * Drives a fade-in of one view. The view is made fully transparent when the animation starts and
 * fully opaque when it ends or is cancelled, so however the animator runs in between, the view is
 * not left hidden.
 */
package com.android.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class AlphaAnimatorListener extends AnimatorListenerAdapter {
    final View view;

    AlphaAnimatorListener(View view) {
        super();
        this.view = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Cancelling also resets alpha to 1, so an interrupted fade still leaves the view visible.
        this.view.setAlpha(1.0f);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.view.setAlpha(1.0f);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.view.setAlpha(0.0f);
    }
}
