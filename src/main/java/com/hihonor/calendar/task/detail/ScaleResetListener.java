/*
 * Puts the target back to scale 1 on both end and cancel, so a scale animation never leaves the
 * view enlarged or shrunk.
 */
package com.hihonor.calendar.task.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Resets the target's scale when the animation ends or is cancelled.
 */
final class ScaleResetListener extends AnimatorListenerAdapter {
    final View target;
    
    ScaleResetListener(View target) {
        this.target = target;
    }
    
    /**
     * Android calls onAnimationEnd after onAnimationCancel, so a cancel resets twice. That is
     * harmless because both set fixed values.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        target.setScaleX(1.0f);
        target.setScaleY(1.0f);
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        target.setScaleX(1.0f);
        target.setScaleY(1.0f);
    }
}
