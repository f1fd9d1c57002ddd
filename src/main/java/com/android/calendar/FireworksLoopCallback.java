/*
 * Tracks the second fireworks animation and keeps the loop running. When it ends, the layout's
 * loop runnable is posted on the fireworks view to run 5000 ms later.
 */
package com.android.calendar;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import com.android.calendar.util.HSVUtils;

final class FireworksLoopCallback extends Animatable2.AnimationCallback {
    final FireworksRelativeLayout layout;

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        FireworksRelativeLayout.setSecondFireworksPlaying(layout, false);
        FireworksRelativeLayout.getFireworksView(layout).postDelayed(FireworksRelativeLayout.getLoopRunnable(layout), 5000);
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        if (FireworksRelativeLayout.getSecondFireworksDrawable(layout) != null) {
            // Alpha is 30 in dark themes and 127 otherwise, about 12% and 50% of 255.
            FireworksRelativeLayout.getSecondFireworksDrawable(layout).setAlpha(HSVUtils.isBlackThemes(layout.getContext()) ? 30 : 127);
        }
        // The flag is set even when the second drawable is null.
        FireworksRelativeLayout.setSecondFireworksPlaying(layout, true);
    }

    FireworksLoopCallback(FireworksRelativeLayout fireworksRelativeLayout) {
        layout = fireworksRelativeLayout;
    }
}
