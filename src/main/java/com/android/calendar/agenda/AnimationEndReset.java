/*
 * Restores a view's size when an ActivityCardAnimationHelper animation finishes. Kind 0 sets both
 * the X and Y scale straight back to 1. Any other kind hands the same view to
 * SimpleEventHolder.resetViewScale.
 */
package com.android.calendar.agenda;

import android.view.View;

import com.android.calendar.ActivityCardAnimationHelper;
import com.android.calendar.month.eventholder.SimpleEventHolder;

public final class AnimationEndReset implements ActivityCardAnimationHelper.AnimationEndCallback {
    public final int kind;
    public final View view;

    public AnimationEndReset(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd() {
        View view = this.view;
        switch(kind) {
            case 0: {
                int zero = AgendaFragment.ZERO;
                view.setScaleX(1f);
                view.setScaleY(1f);
                return;
            }
            default: {
                SimpleEventHolder.resetViewScale(view);
            }
        }
    }
}
