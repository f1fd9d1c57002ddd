/*
 * On any focus change, gained or lost, hands the view to TaskCreateActivity's description-length
 * check without looking at the hasFocus flag.
 */
package com.hihonor.calendar.task.taskcreate;

import android.view.View;

public final class ActivityFocusChangeListener implements View.OnFocusChangeListener {
    public final TaskCreateActivity activity;

    public ActivityFocusChangeListener(TaskCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        TaskCreateActivity.checkDescriptionLength(this.activity, view);
    }
}
