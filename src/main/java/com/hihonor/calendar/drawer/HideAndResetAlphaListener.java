package com.hihonor.calendar.drawer;

import android.animation.Animator;
import android.view.View;

/**
 * Listener to hide and reset alpha when animation end.
 */
final class HideAndResetAlphaListener implements Animator.AnimatorListener {
    /**
     * View to update alpha.
     */
    final View view;

    HideAndResetAlphaListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // no op.
    }

    /**
     * The view is hidden and then made opaque again, so it is not transparent when next made
     * visible. Cancel does nothing here because Animator.cancel() still calls this method
     * afterwards.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
        view.setAlpha(1f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // no op.
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // no op.
    }
}
