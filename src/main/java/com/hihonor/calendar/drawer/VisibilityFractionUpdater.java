/*
 * Switches a drawer's visibility from inside an animation's update frames: when hiding it sets
 * GONE once the animated fraction passes 0.95, and when showing it sets VISIBLE on the first
 * frame.
 */
package com.hihonor.calendar.drawer;

import android.animation.ValueAnimator;
import android.view.View;

final class VisibilityFractionUpdater implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Showing state, false for fold.
     */
    final boolean showing;
    /**
     * Updating element.
     */
    final SlideDrawerLayout view;

    VisibilityFractionUpdater(boolean showing, SlideDrawerLayout view) {
        this.showing = showing;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // For example, at fraction 0.96 a folding drawer goes GONE; the visibility checks keep
        // setVisibility from being called again on later frames.
        if (!showing && animation.getAnimatedFraction() > 0.95f && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        } else if (showing && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
