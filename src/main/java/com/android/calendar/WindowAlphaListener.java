/*
 * Fades a window by writing each animated Float value into the alpha of the given layout params
 * and applying them to the window; the same params object is changed in place on every frame.
 * Animated values must be Floats, or the cast fails.
 */
package com.android.calendar;

import android.animation.ValueAnimator;
import android.view.Window;
import android.view.WindowManager;

public final class WindowAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final WindowManager.LayoutParams layoutParams;
    public final Window window;

    public WindowAlphaListener(WindowManager.LayoutParams layoutParams, Window window) {
        this.layoutParams = layoutParams;
        this.window = window;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int i = ActivityCardAnimationHelper.NO_MODE;
        float floatValue = ((Float) animation.getAnimatedValue());
        WindowManager.LayoutParams layoutParams = this.layoutParams;
        layoutParams.alpha = floatValue;
        this.window.setAttributes(layoutParams);
    }
}
