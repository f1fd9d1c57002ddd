/*
 * Applies each animated integer as the view's layout height, so the view resizes frame by frame;
 * animateExpand uses it. The animator must be built with ofInt, because the value is cast to
 * Integer.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    HeightUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int newHeightAfterCutOff = (Integer)animator.getAnimatedValue();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = newHeightAfterCutOff;
        view.setLayoutParams(params);
    }
}
