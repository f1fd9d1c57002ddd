/*
 * Pairs a task as it was with its edited version, so callers can compare the two or apply the
 * edit. The constructor also builds a task-provider update for the edited task, matched by its
 * uuid. If there is no edited task, or its uuid is empty, it logs an error instead. The two tasks
 * are stored in either case.
 */
package com.hihonor.calendar.myday.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import taskcontract.TasksContract;

public final class TaskChange {
    private EntityTask origTask;
    private EntityTask newTask;

    public TaskChange(EntityTask origTask, EntityTask newTask) {
        this.origTask = origTask;
        this.newTask = newTask;

        // The update sets due_date, isAllDay as 1 or 0, and complete from the edited task,
        // selecting the row by uuid.
        if (newTask != null && !TextUtils.isEmpty(newTask.getUuid())) {
            ContentValues values = new ContentValues();
            values.put("due_date", this.newTask.dueDate);
            values.put("isAllDay", this.newTask.isAllDay ? 1 : 0);
            values.put("complete", this.newTask.getIsComplete());
            ContentProviderOperation.newUpdate(TasksContract.TASKS_URI)
                    .withSelection("uuid = ? ", new String[]{this.newTask.getUuid()})
                    .withValues(values)
                    .build();
        } else {
            CalendarLog.logErrorDetail("l", "Task entity is not valid. Failed to build update operation.");
        }
    }

    public final EntityTask getNewTask() {
        return newTask;
    }

    public final EntityTask getOrigTask() {
        return origTask;
    }

    public void setNewTask(EntityTask newTask) {
        this.newTask = newTask;
    }

    public void setOrigTask(EntityTask origTask) {
        this.origTask = origTask;
    }
}
