/*
 * Loops the fireworks animation. When a run ends it resets the layout's animation state and
 * redraws. If the layout still has a handler, it posts the layout's restart runnable to run 1000
 * ms later.
 */
package com.android.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FireworksAnimatorListener extends AnimatorListenerAdapter {
    final FireworksRelativeLayout layout;

    FireworksAnimatorListener(FireworksRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animator animation, boolean isReverse) {
        super.onAnimationEnd(animation, isReverse);
        FireworksRelativeLayout.resetAnimation(this.layout);
        this.layout.invalidate();
        // A null handler stops the loop after this run.
        if (FireworksRelativeLayout.getAnimHandler(this.layout) != null) {
            FireworksRelativeLayout.getAnimHandler(this.layout).postDelayed(
                    FireworksRelativeLayout.getRestartRunnable(this.layout), 1000);
        }
    }
}
