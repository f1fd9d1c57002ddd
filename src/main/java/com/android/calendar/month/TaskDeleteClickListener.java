/*
 * Click listener that holds a controller and a task. On click it calls
 * EventToolbarController.shareTask, which copies the event's importance into the task and shares
 * it. bindToolbar attaches it to the share button of task events.
 */
package com.android.calendar.month;

import android.view.View;

import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class TaskDeleteClickListener implements View.OnClickListener {
    public final EventToolbarController owner;
    public final EntityTask task;
    public TaskDeleteClickListener(EventToolbarController eventToolbarController, EntityTask entityTask) {
        this.owner = eventToolbarController;
        this.task = entityTask;
    }

    @Override
    public final void onClick(View view) {
        EntityTask entityTask = this.task;
        EventToolbarController.shareTask(owner, entityTask);
    }
}
