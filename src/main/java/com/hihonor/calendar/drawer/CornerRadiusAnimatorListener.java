/*
 * Snaps a view's GradientDrawable background to one fixed corner radius when an animation ends or
 * is cancelled, so the radius finishes at the stored value and not at the last frame the animator
 * produced.
 */
package com.hihonor.calendar.drawer;

import android.animation.Animator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

final class CornerRadiusAnimatorListener implements Animator.AnimatorListener {
    /**
     * Background drawable
     */
    final GradientDrawable background;
    /**
     * Final value
     */
    final float cornerRadius;
    /**
     * View to update corner.
     */
    final View view;

    CornerRadiusAnimatorListener(GradientDrawable background, float cornerRadius, View view) {
        this.background = background;
        this.cornerRadius = cornerRadius;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // no op.
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Writes the radius into the drawable, then sets the same drawable on the view again so
        // the change is shown.
        background.setCornerRadius(cornerRadius);
        view.setBackground(background);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel applies the same final radius as end; Animator.cancel() on a running animator
        // also calls onAnimationEnd afterwards, which repeats this with the same value.
        background.setCornerRadius(cornerRadius);
        view.setBackground(background);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // no op.
    }
}
