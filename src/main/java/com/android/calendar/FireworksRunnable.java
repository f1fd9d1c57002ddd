/*
 * Posted by FireworksAnimationCallback with a 500 ms delay; when it runs, it reaches the layout
 * through that callback and plays the next fireworks.
 */
package com.android.calendar;

public final class FireworksRunnable implements Runnable {
    public final FireworksAnimationCallback owner;

    public FireworksRunnable(FireworksAnimationCallback fireworksAnimationCallback) {
        owner = fireworksAnimationCallback;
    }

    @Override
    public final void run() {
        FireworksRelativeLayout.playNextFireworks(owner.layout);
    }
}
