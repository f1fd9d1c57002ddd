/*
 * Clears the decor view overlay of a FloatViewActivity when a transition ends, unless the shared
 * transition's listener reports isReady. In that case the overlay is left in place and only a
 * debug line is logged.
 */
package com.hihonor.transitionengine.transition.common;

import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.util.Log;

import com.hihonor.calendar.animation.CalendarCardSharedTransition;
import com.hihonor.calendar.floatingview.FloatViewActivity;

final class OverlayClearListener extends TransitionListenerAdapter {
    final CalendarCardSharedTransition transition;
    final FloatViewActivity activity;

    OverlayClearListener(CalendarCardSharedTransition transition, FloatViewActivity activity) {
        this.transition = transition;
        this.activity = activity;
    }

    @Override
    public void onTransitionEnd(Transition transitioner) {
        super.onTransitionEnd(transitioner);
        // A null transitionListener counts as not ready, so the overlay is cleared.
        if (transition.transitionListener != null
                && transition.transitionListener.isReady()) {
            Log.d("CommonSharedTransition", "do not clear overlay in break");
        } else {
            activity.getWindow().getDecorView().getOverlay().clear();
        }
    }
}
