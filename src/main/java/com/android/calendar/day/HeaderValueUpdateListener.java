/*
 * On each animation frame, copies the animator's float value into the header's animated offset and
 * redraws the header.
 */
package com.android.calendar.day;

import android.animation.ValueAnimator;

final class HeaderValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HeaderNumberView headerView;

    HeaderValueUpdateListener(HeaderNumberView headerView) {
        this.headerView = headerView;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value must be a Float, or this cast fails.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        HeaderNumberView.setAnimatedOffset(this.headerView, floatValue);
        this.headerView.invalidate();
    }
}
