/*
 * Fades a toolbar in: alpha drops to 0 when the animation starts and returns to 1 when it ends or
 * is cancelled. An interrupted animation therefore still leaves the toolbar fully visible.
 */
package com.android.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.hihonor.android.widget.HwToolbar;

final class ToolbarAlphaAnimatorListener extends AnimatorListenerAdapter {
    final HwToolbar toolbar;

    ToolbarAlphaAnimatorListener(HwToolbar hwToolbar) {
        super();
        this.toolbar = hwToolbar;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Cancel and end both restore alpha 1, so the toolbar cannot stay transparent whichever
        // callback arrives.
        this.toolbar.setAlpha(1.0f);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.toolbar.setAlpha(1.0f);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.toolbar.setAlpha(0.0f);
    }
}
