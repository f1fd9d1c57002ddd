/*
 * Passes an animator's lifecycle to an AnimationCallback: start when the animator starts, and
 * finish when it either ends or is cancelled.
 */
package com.hihonor.calendar.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FadeAnimatorListener extends AnimatorListenerAdapter {
    final AnimationCallback callback;

    FadeAnimatorListener(AnimationCallback mWeekTransitionBase) {
        this.callback = mWeekTransitionBase;
    }

    /**
     * A cancelled ValueAnimator also reports end, so on cancel finish runs twice and callbacks
     * must handle that.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        this.callback.finish();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.callback.finish();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.callback.start();
    }
}
