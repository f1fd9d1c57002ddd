package com.hihonor.calendar.task.detail;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Applies the animated value as the target's x and y scale.
 */
final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View target;

    ScaleUpdateListener(View target) {
        this.target = target;
    }

    /**
     * The animated value must be a Float, so this fits float animators only. Both axes get the
     * same value to keep proportions.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        
        target.setScaleX(value);
        target.setScaleY(value);
    }
}
