/*
 * Sets a view's alpha on every frame to the animator's current float value, so one animator can
 * also fade a second view; the animator must produce Float values.
 */
package com.hihonor.calendar.drawer;

import android.animation.ValueAnimator;
import android.view.View;

// 用于更新透明度效果的监听器类
final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final View view;

    AlphaUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        view.setAlpha(value);
    }
}
