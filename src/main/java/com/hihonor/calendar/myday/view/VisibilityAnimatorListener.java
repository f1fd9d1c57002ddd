package com.hihonor.calendar.myday.view;

import android.animation.Animator;
import android.view.View;

/**
 * Applies the target visibility on both end and cancel, so an interrupted animation still leaves
 * the view in its intended state.
 */
final class VisibilityAnimatorListener implements Animator.AnimatorListener {
    final int visibility;
    final View target;

    VisibilityAnimatorListener(View target, int visibility) {
        this.target = target;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // set the proper view upon animation end
        target.setVisibility(visibility);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // set the proper view upon animation cancel
        target.setVisibility(visibility);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // do nothing
    }
}
