/*
 * On a long press, returns whatever TaskDetailFragment.showImageMenu reports for the fragment, so
 * a true result marks the long click as consumed.
 */
package com.hihonor.calendar.task.detail;

import android.view.View;

public final class TaskDetailLongClickListener implements View.OnLongClickListener {

    public final TaskDetailFragment fragment;

    public TaskDetailLongClickListener(TaskDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        return TaskDetailFragment.showImageMenu(fragment);
    }
}
