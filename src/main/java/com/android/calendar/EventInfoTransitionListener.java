/*
 * Only a pause of the transition has an effect: it logs and marks the activity's transition ready.
 * Start, end and cancel just call the base adapter.
 */
package com.android.calendar;

import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.util.Log;

final class EventInfoTransitionListener extends TransitionListenerAdapter {
    final EventInfoActivity activity;

    EventInfoTransitionListener(EventInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        // Start, end and cancel do only the base behaviour, so a transition that ends or is
        // cancelled without pausing never marks the activity ready.
        super.onTransitionCancel(transition);
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        super.onTransitionEnd(transition);
    }

    @Override
    public void onTransitionPause(Transition transition) {
        super.onTransitionPause(transition);
        Log.d("EventInfoActivity", "NoteEditorActivity onTransitionPause");
        EventInfoActivity.markTransitionReady(this.activity);
    }

    @Override
    public void onTransitionStart(Transition transition) {
        super.onTransitionStart(transition);
    }
}
