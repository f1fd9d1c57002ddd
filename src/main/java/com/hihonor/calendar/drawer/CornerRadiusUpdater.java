/*
 * On each animation frame, writes the animated corner radius into a GradientDrawable and sets it
 * again as the view's background.
 */
package com.hihonor.calendar.drawer;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

final class CornerRadiusUpdater implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Background drawable
     */
    final GradientDrawable background;
    /**
     * View to update.
     */
    final View view;

    CornerRadiusUpdater(GradientDrawable background, View view) {
        this.background = background;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a float-valued animator, for example one built with
        // ValueAnimator.ofFloat; Integer values would throw ClassCastException here.
        float cornerRadius = (float) animation.getAnimatedValue();
        background.setCornerRadius(cornerRadius);
        view.setBackground(background);
    }
}
