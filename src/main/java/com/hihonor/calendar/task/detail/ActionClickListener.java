/*
 * Closes the task detail editor on any click by passing the held fragment to
 * TaskDetailFragmentBase.closeEditor; the clicked view itself is ignored.
 */
package com.hihonor.calendar.task.detail;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final TaskDetailFragmentBase fragment;
    public ActionClickListener(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TaskDetailFragmentBase.closeEditor(fragment);
    }
}
