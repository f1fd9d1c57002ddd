/*
 * Shows two views when a fade starts; when it ends, it resets both alphas to 1 and leaves both
 * visible, or hides both when hideAtEnd is set.
 */
package com.hihonor.calendar.drawer;

import android.animation.Animator;
import android.view.View;

final class VisibilityEndListener implements Animator.AnimatorListener {
    private final View firstView;

    private final View secondView;

    private final boolean hideAtEnd;

    VisibilityEndListener(View firstView, View secondView, boolean hideAtEnd) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.hideAtEnd = hideAtEnd;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // 动画开始之前，将视图设置为可见
        firstView.setVisibility(View.VISIBLE);
        secondView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Alpha goes back to 1 before the visibility change, so a view hidden at alpha 0 appears
        // fully opaque the next time it is made visible.
        firstView.setAlpha(1f);
        secondView.setAlpha(1f);
        firstView.setVisibility(hideAtEnd ? View.GONE : View.VISIBLE);
        secondView.setVisibility(hideAtEnd ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
