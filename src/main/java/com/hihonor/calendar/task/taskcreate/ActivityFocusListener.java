/*
 * On any focus change, gained or lost, hands the view to TaskCreateActivity's title-length check,
 * ignoring the hasFocus flag.
 */
package com.hihonor.calendar.task.taskcreate;

import android.view.View;

public final class ActivityFocusListener implements View.OnFocusChangeListener {
    public final TaskCreateActivity activity;

    public ActivityFocusListener(TaskCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        TaskCreateActivity.checkTitleLength(this.activity, view);
    }
}
