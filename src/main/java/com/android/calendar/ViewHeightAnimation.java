/*
 * Animates a view's height from 0 up to targetHeight by writing the layout params height on each
 * frame and requesting layout.
 */
package com.android.calendar;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ViewHeightAnimation extends Animation {
    final int targetHeight;
    final View view;

    ViewHeightAnimation(View view, int i) {
        this.view = view;
        this.targetHeight = i;
    }

    @Override
    protected final void applyTransformation(float f, Transformation transformation) {
        View view = this.view;
        // On the final frame the height becomes wrap content (-2) instead of the fixed target, so
        // later content can resize the view. With a target of 200, f 0.5 gives 100.
        if (f == 1.0f) {
            view.getLayoutParams().height = -2;
        } else {
            view.getLayoutParams().height = (int) (this.targetHeight * f);
        }
        view.requestLayout();
    }
}
