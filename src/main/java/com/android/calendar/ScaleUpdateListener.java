/*
 * Applies each animated value as the same X and Y scale of the view, so a 0.9 to 1.0 animator
 * grows it evenly; the animator must produce floats.
 */
package com.android.calendar;

import android.animation.ValueAnimator;
import android.view.View;

final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    ScaleUpdateListener(View observable) {
        this.view = observable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator paramValueAnimator) {
        float value = (float)paramValueAnimator.getAnimatedValue();
        view.setScaleX(value);
        view.setScaleY(value);
    }

}
