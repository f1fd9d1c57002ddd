/*
 * Plays press and release scale animations on one view in response to touches on an anchor view. A
 * down event cancels any running release animation, runs the caller's callback and starts a press
 * animation. An up or cancel event stops the press animation and starts a release one. The two
 * AnimatorSet fields hold the latest animation of each kind, so each phase can stop the other and
 * resetAnimation can stop both. One manager serves one animated view at a time, because the fields
 * are shared across calls.
 */
package com.hihonor.calendar.task.common.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwclickanimation.anim.HwClickAnimationUtils;

/**
 * 回弹动画管理器
 * 主要根据触屏动作播放回弹动画
 *
 */
public final class SpringAnimationManager {
    private static final String TAG = "SpringAnimationManager";

    /**
     * Each stays null until its first matching touch event. It is replaced by a new AnimatorSet on
     * every later one.
     */
    private AnimatorSet downAnimator = null;
    private AnimatorSet upAnimator = null;

    /**
     * 为view注册回弹动画
     * @param anchorView 动画效果的触发view
     * @param animationView 动画播放的view
     * @param callback 回调
     */
    public final void attachTouchListener(View anchorView, final View animationView, final PreAnimationCallback callback) {
        // With a null anchor no listener is set and no animation will ever play.
        if (anchorView == null) {
            return;
        }
        anchorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                handleTouchEvent(animationView, event, callback);
                // Returning false leaves the event unconsumed, so the anchor's own touch and click
                // handling still run after the animation starts.
                return false;
            }
        });
    }

    /**
     * Cancelling leaves the view at whatever scale it had reached. Both scales are then forced
     * back to 1.0.
     */
    public final void resetAnimation(View animationView) {
        if (upAnimator != null) {
            upAnimator.cancel();
        }
        if (downAnimator != null) {
            downAnimator.cancel();
        }
        animationView.setScaleX(1.0f);
        animationView.setScaleY(1.0f);
    }

    public final void handleTouchEvent(View animationView, MotionEvent motionEvent, PreAnimationCallback callback) {
        // Only the event is checked. The callback must be non-null whenever an ACTION_DOWN
        // arrives, because it is called without a check.
        if (motionEvent == null) {
            CalendarLog.logError(TAG, "animationView or motionEvent is null");
            return;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a release still running from an earlier tap, so it does not fight the new
                // press animation.
                if (upAnimator != null) {
                    upAnimator.cancel();
                }
                // The callback runs before the press animation is created and started.
                callback.onOperateBeforeAniStart();
                downAnimator = HwClickAnimationUtils.getActionDownAnimation(animationView, 1);
                downAnimator.start();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // ACTION_CANCEL falls through to the same path as ACTION_UP, so a touch dragged
                // away still springs back.
                if (downAnimator != null) {
                    downAnimator.cancel();
                }
                upAnimator = HwClickAnimationUtils.getActionUpAnimation(animationView, 1);
                // The listener gets the callback, but its methods only log start, cancel and
                // repeat.
                upAnimator.addListener(new SpringAnimatorListener(callback));
                upAnimator.start();
                break;
            // Moves and other actions leave any running animation untouched.
            default:
                break;
        }
    }

    /**
     * 回弹动画事件监听器
     *
     */
    private static class SpringAnimatorListener implements Animator.AnimatorListener {
        /**
         * Held for the listener's lifetime. None of the listener methods call it.
         */
        PreAnimationCallback callback;

        SpringAnimatorListener(PreAnimationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // nothing to do when the spring animation ends
        }

        @Override
        public void onAnimationStart(Animator animation) {
            CalendarLog.logDebug(TAG, "onspringAnimation Start");
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            CalendarLog.logDebug(TAG, "onspringAnimationCancel");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            CalendarLog.logDebug(TAG, "onspringAnimationRepeat");
        }
    }

    /**
     * 动画执行前回调
     *
     */
    public interface PreAnimationCallback {
        /**
         * 动画启动前执行
         */
        void onOperateBeforeAniStart();
    }
}
