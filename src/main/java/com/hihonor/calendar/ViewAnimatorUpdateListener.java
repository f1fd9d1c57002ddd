/*
 * Animator listener whose effect depends on mode. Mode 0 fades a floating action button, and any
 * other mode passes the view, as a TextView, with the animator to HnRadioGroup.c.
 */
package com.hihonor.calendar;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import com.hihonor.uikit.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

/**
 * View AnimatorUpdate Listener.
 */
public final class ViewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;

    public final View view;

    public ViewAnimatorUpdateListener(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        View view = this.view;
        final int key = mode;
        // Mode 0 needs an HwFloatingActionButton or null, and the animator must produce Float
        // values because of the cast. Any other mode needs a TextView.
        switch (key) {
            case 0:
                int initialValue = CalendarFragment.INITIAL_VALUE;
                final HwFloatingActionButton fab = (HwFloatingActionButton) view;
                // A null button is skipped, so the animation can keep running after the view is
                // gone.
                if (fab != null) {
                    fab.setAlpha((float) animation.getAnimatedValue());
                }
                break;
            default:
                HnRadioGroup.c((TextView) view, animation);
                break;
        }
    }
}
