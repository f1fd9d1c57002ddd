/*
 * Passes each frame's animated fraction and the owning transition's reverse flag on to the
 * callback.
 */
package com.hihonor.calendar.animation;

import android.animation.ValueAnimator;

/**
 * FadeUpdateListener
 *
 */
final class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FadeInTransition fadeTransition;
    final AnimationCallback callback;

    FadeUpdateListener(FadeInTransition fadeInTransition, AnimationCallback animationCallback) {
        this.fadeTransition = fadeInTransition;
        this.callback = animationCallback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        boolean isReverse = FadeInTransition.getReverse(this.fadeTransition);
        // The value is passed on unchanged from 0 to 1, and reversing it is up to the callback;
        // for example, 0.25 arrives as 0.25 whatever the flag says.
        float value = (float) valueAnimator.getAnimatedValue();
        this.callback.updateProgress(value, isReverse);
    }
}
