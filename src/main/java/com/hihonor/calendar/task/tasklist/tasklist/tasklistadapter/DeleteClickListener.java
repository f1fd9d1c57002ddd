/*
 * Click handler for a task row's delete action. On click it passes the task and row holder it was
 * built with to the adapter's static deleteTaskFromHolder.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.view.View;

import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class DeleteClickListener implements View.OnClickListener {
    public final TaskListAdapter adapter;

    public final EntityTask task;

    public final TaskItemViewHolder holder;

    public DeleteClickListener(TaskListAdapter taskListAdapter, int i, EntityTask entityTask, TaskItemViewHolder taskItemViewHolder) {
        this.adapter = taskListAdapter;
        this.task = entityTask;
        this.holder = taskItemViewHolder;
    }

    @Override
    public final void onClick(View view) {
        TaskListAdapter.deleteTaskFromHolder(this.adapter, this.task, this.holder);
    }
}
