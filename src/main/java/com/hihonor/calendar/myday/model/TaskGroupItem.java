/*
 * Day list item with view type 5 that wraps a list of tasks.
 */
package com.hihonor.calendar.myday.model;

import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.List;

public final class TaskGroupItem extends DayItem {
    @Override
    void initType() {
        viewType = 5;
    }

    private List<EntityTask> tasks;

    public final List<EntityTask> getTasks() {
        return tasks;
    }

    /**
     * Leaves tasks null, so getTasks returns null for an item built this way.
     */
    public TaskGroupItem() {
    }

    public TaskGroupItem(List<EntityTask> tasks) {
        this.tasks = tasks;
    }
}
