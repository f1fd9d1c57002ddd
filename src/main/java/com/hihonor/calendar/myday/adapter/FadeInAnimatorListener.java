/*
 * Listener for a task fade-in that logs start and end, and sets the view's translationZ back to 0
 * when the animation finishes.
 */
package com.hihonor.calendar.myday.adapter;

import android.animation.Animator;
import android.view.View;

import com.hihonor.calendar.common.utils.CalendarLog;

final class FadeInAnimatorListener implements Animator.AnimatorListener {
    final View view;

    FadeInAnimatorListener(View view) {
        this.view = view;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        CalendarLog.logInfo("o", "taskFadeInAnim end.");
        // An Animator calls onAnimationEnd after onAnimationCancel too, so the elevation is
        // cleared on cancel as well.
        this.view.setTranslationZ(0.0f);
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        CalendarLog.logInfo("o", "taskFadeInAnim start.");
    }
}
