/*
 * Plays a press and release spring animation on a view by reacting to its touch events. A down
 * event cancels any running release animation, runs the callback's before-start hook, and starts a
 * press animation. An up or cancel event stops the press animation and starts a release animation
 * whose listener calls the after-end hook. Both animator fields belong to the manager, so every
 * view attached to one manager shares them, and a press on one view cancels another view's
 * release.
 */
package com.android;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwclickanimation.anim.HwClickAnimationUtils;

public final class SpringAnimationManager {
    /**
     * Holds the latest release animation so that a new press can cancel it.
     */
    private AnimatorSet upAnimator = null;
    /**
     * Holds the latest press animation so that a release can cancel it.
     */
    private AnimatorSet downAnimator = null;

    /**
     * Replaces any touch listener already set on the view; a null view is ignored.
     */
    public final void attach(View view, AnimationCallback callback) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view2, MotionEvent event) {
                AnimationCallback animationCallback = callback;
                                handleTouch(view2, event, animationCallback);
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * The callback must be non-null for a down event, because it is called there without a check.
     */
    public final void handleTouch(View animationView, MotionEvent motionEvent, AnimationCallback callback) {
        if (animationView == null || motionEvent == null) {
            CalendarLog.logError("SpringAnimationManager", "TouchEvent animationView or motionEvent is null");
            return;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                CalendarLog.logInfo("SpringAnimationManager", "start spring action down animation");
                                // Cancelling first keeps the two animations from driving the view
                                // at the same time.
                                if (upAnimator != null) {
                    upAnimator.cancel();
                }
                callback.onOperateBeforeAniStart();
                                downAnimator = HwClickAnimationUtils.getActionDownAnimation(animationView, 1);
                                downAnimator.start();
                break;
            // A cancelled gesture is handled like a release, so the view still springs back.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                CalendarLog.logInfo("SpringAnimationManager", "start spring action up animation");
                                if (downAnimator != null) {
                    downAnimator.cancel();
                }
                                upAnimator = HwClickAnimationUtils.
                        getActionUpAnimation(animationView, 1);
                                // Only the release animation reports its end to the callback, and
                                // each new release animator gets its own listener.
                                upAnimator.addListener(new SpringAnimatorListener(callback));
                                upAnimator.start();
                                break;
            // Move and other actions are ignored, and any running animation continues.
            default:
        }
    }

    /**
     * spring animator listener
     */
    private static class SpringAnimatorListener implements Animator.AnimatorListener {

        AnimationCallback callback;

        SpringAnimatorListener(AnimationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            CalendarLog.logDebug("SpringAnimationManager", "onspringAnimationStart");
        }

        /**
         * Android also calls onAnimationEnd after a cancel, so a release animation that a new
         * press interrupts still reaches the callback.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            CalendarLog.logInfo("SpringAnimationManager", "spring animation end");
                        if (callback != null) {
                callback.onOperateAfterAniEnd();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            CalendarLog.logDebug("SpringAnimationManager", "AnimationCancel");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            CalendarLog.logDebug("SpringAnimationManager", "AnimationRepeat");
        }
    }

    /**
     * Animation callback
     */
    public interface AnimationCallback {

        /*
         * Event before animation start
         */
        void onOperateBeforeAniStart();

        /*
         * Event after animation end
         */
        void onOperateAfterAniEnd();
    }
}
