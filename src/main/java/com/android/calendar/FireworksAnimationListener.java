/*
 * When the animation it listens to ends, starts the fireworks animator of the given
 * FireworksRelativeLayout, marks that layout as playing, and requests a redraw on the next
 * animation frame.
 */
package com.android.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FireworksAnimationListener extends AnimatorListenerAdapter {
    final FireworksRelativeLayout layout;

    FireworksAnimationListener(FireworksRelativeLayout fireworksRelativeLayout) {
        this.layout = fireworksRelativeLayout;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        FireworksRelativeLayout fireworksRelativeLayout = this.layout;
        FireworksRelativeLayout.getFireworksAnimator(fireworksRelativeLayout).start();
        FireworksRelativeLayout.setPlaying(fireworksRelativeLayout, true);
        fireworksRelativeLayout.postInvalidateOnAnimation();
    }
}
