// Stand-in for the UI kit press animations (vendor SDK, served by no registry): a pressed view
// shrinks a little and springs back on release.
package com.hihonor.uikit.hwclickanimation.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class HwClickAnimationUtils {
    private static final float PRESSED_SCALE = 0.95f;

    private static final long DURATION = 100L;

    private HwClickAnimationUtils() {
    }

    public static AnimatorSet getActionDownAnimation(View view, int type) {
        return scaleTo(view, PRESSED_SCALE);
    }

    public static AnimatorSet getActionUpAnimation(View view, int type) {
        return scaleTo(view, 1.0f);
    }

    private static AnimatorSet scaleTo(View view, float scale) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scale));
        set.setDuration(DURATION);
        return set;
    }
}
