package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import app.threads.ThreadManager;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

public final class IconClickRunnable implements Runnable {
    public final TaskListAdapter adapter;

    public final HwCheckBox checkBox;

    public final EntityTask task;

    public IconClickRunnable(TaskListAdapter taskListAdapter, HwCheckBox hwCheckBox, EntityTask entityTask) {
        this.adapter = taskListAdapter;
        this.checkBox = hwCheckBox;
        this.task = entityTask;
    }

    @Override
    public final void run() {
        TaskListAdapter taskListAdapter = this.adapter;
        // Calling getClass() on a null adapter throws NullPointerException here, before the
        // checkbox is touched.
        taskListAdapter.getClass();
        this.checkBox.setNoAnimation(true);
        ThreadManager.getInstance().postToWorker(new TaskListAdapter.ToDoIconClickTask(taskListAdapter, this.task));
    }
}
