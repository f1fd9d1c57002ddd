package com.android.calendar.container;

import android.view.animation.Animation;

/**
 * Animation listener that fills the right pane of the given HwFragmentLayout with a fixed solid
 * color while the animation runs and clears that background when it ends; repeats change nothing.
 */
class RightPanelFlashListener implements Animation.AnimationListener {
    final HwFragmentLayout layout;

    RightPanelFlashListener(HwFragmentLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.layout.getRightLayout().setBackgroundColor(-197380);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.layout.getRightLayout().setBackground(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
