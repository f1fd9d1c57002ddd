/*
 * Maps each animator frame's float onto the glow drawable's 0 to 255 alpha, then asks the layout
 * to redraw on the next animation frame.
 */
package com.android.calendar;

import android.animation.ValueAnimator;

final class FireworksAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    final FireworksRelativeLayout layout;

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        // Expects values from 0 to 1; for example 0.5 gives (int) 127.5 = 127.
        FireworksRelativeLayout.getGlowDrawable(this.layout).setAlpha((int) (255 * floatValue));
        this.layout.postInvalidateOnAnimation();
    }

    FireworksAlphaUpdater(FireworksRelativeLayout fireworksRelativeLayout) {
        layout = fireworksRelativeLayout;
    }
}
