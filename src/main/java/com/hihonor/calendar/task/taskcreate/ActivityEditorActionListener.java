/*
 * Forwards every editor action from the text field to TaskCreateActivity's static handler, passing
 * only the action id and key event.
 */
package com.hihonor.calendar.task.taskcreate;

import android.view.KeyEvent;
import android.widget.TextView;

public final class ActivityEditorActionListener implements TextView.OnEditorActionListener {
    public final TaskCreateActivity activity;

    public ActivityEditorActionListener(TaskCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        TaskCreateActivity.onEditorAction(this.activity, actionId, event);
        // Returning true marks the action as handled, so the text view's default action handling
        // does not run.
        return true;
    }
}
