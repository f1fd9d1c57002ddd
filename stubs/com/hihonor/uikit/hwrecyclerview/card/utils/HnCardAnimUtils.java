// Stand-in for the UI kit's card animation helpers (vendor SDK, served by no registry).
package com.hihonor.uikit.hwrecyclerview.card.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class HnCardAnimUtils {
    private static final float SELECT_SCALE = 1.05f;

    private static final long SELECT_DURATION = 150L;

    private HnCardAnimUtils() {
    }

    /** Lifts a picked-up card a little. */
    public static Animator getOrdinarySelectAnim(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, SELECT_SCALE),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, SELECT_SCALE));
        set.setDuration(SELECT_DURATION);
        return set;
    }
}
