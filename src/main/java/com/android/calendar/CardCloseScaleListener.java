/*
 * Copies each animated float value into both the X and Y scale of one view, so it scales
 * uniformly.
 */
package com.android.calendar;

import android.animation.ValueAnimator;
import android.view.View;

final class CardCloseScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    CardCloseScaleListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values, for example from ofFloat, or this cast fails.
        float f = (Float) valueAnimator.getAnimatedValue();
        this.view.setScaleX(f);
        this.view.setScaleY(f);
    }
}
