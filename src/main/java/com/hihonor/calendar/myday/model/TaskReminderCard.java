/*
 * Reminder card holding a list of tasks together with a type and a slogan. Its setters return the
 * card so that calls can be chained. The superclass constructor fixes the type to the
 * outdated-task value.
 */
package com.hihonor.calendar.myday.model;

import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.List;

public class TaskReminderCard extends ReminderCard {
    private int mTaskType;
    private String mTaskReminderSlogan;
    private List<EntityTask> mTaskList;

    /**
     * Leaves the task list null until setTaskList is called.
     */
    public TaskReminderCard() {

    }

    /**
     * Create a task reminder card.
     *
     * @param taskList Out of date task list.
     */
    public TaskReminderCard(List<EntityTask> taskList) {
        // Keeps the given list reference, so later changes to that list show through getTaskList.
        mTaskList = taskList;
    }

    public int getTaskType() {
        return mTaskType;
    }

    public TaskReminderCard setTaskType(int taskType) {
        this.mTaskType = taskType;
        return this;
    }

    public String getTaskReminderSlogan() {
        return mTaskReminderSlogan;
    }

    public TaskReminderCard setTaskReminderSlogan(String taskReminderSlogan) {
        this.mTaskReminderSlogan = taskReminderSlogan;
        return this;
    }

    public List<EntityTask> getTaskList() {
        return mTaskList;
    }

    public TaskReminderCard setTaskList(List<EntityTask> taskList) {
        this.mTaskList = taskList;
        return this;
    }

    @Override
    void setCardType() {
        mCardType = CARD_TYPE_OUTDATED_TASK;
    }
}
