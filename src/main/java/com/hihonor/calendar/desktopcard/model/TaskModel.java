/*
 * Adds completion, reminder time and id to the work model for a task, passing 1 to the parent
 * constructor.
 */
package com.hihonor.calendar.desktopcard.model;

public class TaskModel extends WorkModel {
    private boolean isComplete;

    private long reminderTime;

    private long id;

    /**
     * 构造方法
     */
    public TaskModel() {
        super(1);
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public Long getReminderTime() {
        return reminderTime;
    }

    /**
     * A null argument throws NullPointerException when unboxed into the primitive field, and the
     * getter never returns null.
     */
    public void setReminderTime(Long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
