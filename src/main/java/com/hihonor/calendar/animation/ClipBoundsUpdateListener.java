/*
 * On each frame, sets a view's clip rect top to the negative of the animated value, so the clip
 * follows a vertical translation.
 */
package com.hihonor.calendar.animation;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

/**
 * 裁剪边界
 */
final class ClipBoundsUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final Rect clipRect;
    final View view;

    ClipBoundsUpdateListener(Rect rect, View view) {
        this.clipRect = rect;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Example: an animated value of 30.7 gives a top of -30, since the cast truncates toward
        // zero. The other edges of the rect stay as passed in.
        int y = (int) -((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.clipRect.top = y;
        this.view.setClipBounds(this.clipRect);
    }
}
