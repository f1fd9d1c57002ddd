package com.hihonor.calendar;

import android.animation.ValueAnimator;

import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

/**
 * Updates the alpha of a floating action button from an animator.
 */
public final class FabAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HwFloatingActionButton button;

    public FabAlphaUpdateListener(HwFloatingActionButton button) {
        this.button = button;
    }

    /**
     * kind 0, the one the calendar screen posts, is the today button's fade.
     */
    public FabAlphaUpdateListener(HwFloatingActionButton button, int kind) {
        this(button);
    }

    /**
     * Animated values must be Floats, or the cast throws. A null button skips the update.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator aniAmator) {
        int initialValue = CalendarFragment.INITIAL_VALUE;
        final HwFloatingActionButton fab = button;
        if (fab != null) {
            fab.setAlpha((float) aniAmator.getAnimatedValue());
        }
    }
}
