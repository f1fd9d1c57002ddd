package com.android.calendar.day;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Highlights the header only while the animator set runs.
 */
final class HeaderAnimatorAdapter extends AnimatorListenerAdapter {
    final HeaderNumberView headerView;

    HeaderAnimatorAdapter(HeaderNumberView headerView) {
        this.headerView = headerView;
    }

    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        HeaderNumberView.setHighlighted(this.headerView, false);
        this.headerView.invalidate();
        // Clears the animators and listeners so no stale callbacks fire on the next run, which
        // gets a new set.
        HeaderNumberView.clearAnimators(this.headerView);
        HeaderNumberView.getAnimatorSet(this.headerView).removeAllListeners();
    }

    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        HeaderNumberView.setHighlighted(this.headerView, true);
    }
}
