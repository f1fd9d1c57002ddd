/*
 * Redraws the header view on every frame of its animator and ignores the animated value.
 */
package com.android.calendar.day;

import android.animation.ValueAnimator;

final class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HeaderNumberView headerView;

    InvalidateUpdateListener(HeaderNumberView headerView) {
        this.headerView = headerView;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.headerView.invalidate();
    }
}
