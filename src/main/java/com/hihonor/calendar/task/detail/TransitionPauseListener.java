/*
 * Transition listener for TaskDetailActivity that acts only on pause: it logs and calls
 * TaskDetailActivity.markSharedDone(). The start, end and cancel callbacks only run the adapter
 * defaults, and the constructor argument is not stored.
 */
package com.hihonor.calendar.task.detail;

import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.util.Log;

/**
 * transition listener.
 */
class TransitionPauseListener extends TransitionListenerAdapter {

    TransitionPauseListener(TaskDetailActivity taskDetailActivity) {

    }

    @Override
    public void onTransitionCancel(Transition transition) {
        super.onTransitionCancel(transition);
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        super.onTransitionEnd(transition);
    }

    @Override
    public void onTransitionPause(Transition transition) {
        super.onTransitionPause(transition);
        Log.d("TaskDetailActivity", "NoteEditorActivity onTransitionPause");
        TaskDetailActivity.markSharedDone();
    }

    @Override
    public void onTransitionStart(Transition transition) {
        super.onTransitionStart(transition);
    }
}
