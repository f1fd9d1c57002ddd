/*
 * Supplies the appear animator for views that implement AnimationCallback. It is a 0-to-1 value
 * animation whose frames go to updateProgress, together with this transition's fixed reverse flag,
 * and whose start and end go to start and finish.
 */
package com.hihonor.calendar.animation;

import android.animation.ValueAnimator;
import android.view.View;

import app.ui.state.ViewState;
import transition.anim.VisibilityCreator;

import java.util.Optional;

/**
 * 淡入淡出动画
 *
 */
public final class FadeInTransition extends VisibilityCreator {
    private boolean reverse;

    /**
     * 构造函数
     *
     * @param reverse 反向标识
     */
    FadeInTransition(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Static accessor that FadeUpdateListener uses to read the flag on every frame.
     */
    static boolean getReverse(FadeInTransition fadeTransition) {
        return fadeTransition.reverse;
    }

    @Override
    public final int getType() {
        return 10;
    }

    @Override
    protected final Optional createAppearAnimator(View view, ViewState viewState) {
        // Views that do not implement the callback get no appear animation.
        if (!(view instanceof AnimationCallback)) {
            return Optional.empty();
        }
        AnimationCallback weekTransitionBase = (AnimationCallback) view;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new FadeUpdateListener(this, weekTransitionBase));
        valueAnimator.addListener(new FadeAnimatorListener(weekTransitionBase));
        return Optional.ofNullable(valueAnimator);
    }
}
