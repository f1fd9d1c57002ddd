/*
 * Shrinks a view's layout height linearly from targetHeight down to nothing over the animation. On
 * the final frame it hides the view with GONE, so the view stops taking space instead of being
 * left at height 0.
 */
package com.android.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation {
    final View view;
    final int targetHeight;

    CollapseAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        View v = this.view;
        if (interpolatedTime == 1.0f) {
            v.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // The height falls linearly with time: for a targetHeight of 300 at interpolatedTime 0.25,
        // the height is 300 - 75 = 225 pixels.
        params.height = this.targetHeight - ((int) ((((float) this.targetHeight) * interpolatedTime)));
        v.requestLayout();
    }
}
