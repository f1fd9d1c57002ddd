package com.android.calendar.hap;

import android.app.Activity;
import android.view.View;

import com.hihonor.calendar.task.detail.TaskDetailFragmentBase;

/**
 * The up button of the to-do detail toolbar: saves the to-do and closes the detail.
 */
public final class NavigationClickListener implements View.OnClickListener {
    private final TaskDetailFragmentBase fragment;

    private final Activity activity;

    public NavigationClickListener(int kind, TaskDetailFragmentBase fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TaskDetailFragmentBase.finishWithSave(fragment, activity);
    }
}
