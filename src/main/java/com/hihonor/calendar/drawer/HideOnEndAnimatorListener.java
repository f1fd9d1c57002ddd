/*
 * Hides a view when its animator finishes and resets its alpha to 1, so the view is fully opaque
 * the next time it is shown; since Animator.cancel() also leads to onAnimationEnd, a cancelled
 * animation hides it too.
 */
package com.hihonor.calendar.drawer;

import android.animation.Animator;
import android.view.View;

final class HideOnEndAnimatorListener implements Animator.AnimatorListener {

    private final View tempView;

    HideOnEndAnimatorListener(View view) {
        this.tempView = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        tempView.setVisibility(View.GONE);
        tempView.setAlpha(1.0F);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
