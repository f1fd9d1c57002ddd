/*
 * When a mode-switch animation ends, resets the ModeSwitchView's X and Y translation through its
 * static helpers and redraws it. Start, repeat and cancel callbacks are left empty, so all cleanup
 * rests on onAnimationEnd.
 */
package com.android.calendar.month;

import android.animation.Animator;

class ModeSwitchAnimatorListener implements Animator.AnimatorListener {
    final ModeSwitchView view;

    ModeSwitchAnimatorListener(ModeSwitchView modeSwitchView) {
        this.view = modeSwitchView;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ModeSwitchView.resetTranslationX(this.view);
        ModeSwitchView.resetTranslationY(this.view);
        this.view.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
