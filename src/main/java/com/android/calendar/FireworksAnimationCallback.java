/*
 * Tracks the first fireworks animation. Start sets the playing flag, dims the first drawable by
 * theme and schedules the next fireworks through FireworksRunnable 500 ms later. End clears the
 * flag.
 */
package com.android.calendar;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import com.android.calendar.util.HSVUtils;

final class FireworksAnimationCallback extends Animatable2.AnimationCallback {
    final FireworksRelativeLayout layout;

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        FireworksRelativeLayout.setFirstFireworksPlaying(layout, false);
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        FireworksRelativeLayout.setFirstFireworksPlaying(layout, true);
        if (FireworksRelativeLayout.getFirstFireworksDrawable(layout) != null) {
            // Alpha is 51 in dark themes and 204 otherwise, which is 20% and 80% of 255.
            FireworksRelativeLayout.getFirstFireworksDrawable(layout).setAlpha(HSVUtils.isBlackThemes(layout.getContext()) ? 51 : 204);
        }
        if (FireworksRelativeLayout.getFireworksView(layout) != null) {
            // When the fireworks view is null the next fireworks is never scheduled.
            FireworksRelativeLayout.getFireworksView(layout).postDelayed(new FireworksRunnable(this), 500);
        }
    }

    FireworksAnimationCallback(FireworksRelativeLayout fireworksRelativeLayout) {
        layout = fireworksRelativeLayout;
    }
}
