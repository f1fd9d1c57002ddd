/*
 * Runs after a header switcher animation ends, but only when built with shouldFlip true. It then
 * resets the switcher's current HeaderNumberView scroll offset, redraws that view and updates its
 * calendar selection.
 */
package com.android.calendar.day;

import android.view.animation.Animation;

final class HeaderFlipListener implements Animation.AnimationListener {
    final HeaderNumberView headerView;
    final boolean shouldFlip;

    HeaderFlipListener(HeaderNumberView headerView, boolean shouldFlip) {
        this.headerView = headerView;
        this.shouldFlip = shouldFlip;
    }

    public void onAnimationEnd(Animation animation) {
        if (this.shouldFlip) {
            // Acts on the switcher's current view, which need not be headerView itself.
            HeaderNumberView currentView = (HeaderNumberView) HeaderNumberView.getHeaderSwitcher(this.headerView).getCurrentView();
            HeaderNumberView.resetScrollOffset(currentView);
            currentView.invalidate();
            currentView.updateCalendarSelection(false);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
