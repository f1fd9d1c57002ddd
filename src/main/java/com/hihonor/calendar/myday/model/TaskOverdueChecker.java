/*
 * Decides whether a task is overdue compared with now, reusing the caller's CalendarTime and
 * leaving it set to the task's day.
 */
package com.hihonor.calendar.myday.model;

import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class TaskOverdueChecker {
    public static boolean isOverdue(EntityTask task, CalendarTime time) {
        long nowMillis = System.currentTimeMillis();
        time.set(nowMillis);
        int nowDay = time.getJulianDay();
        time.set(task.getDueDate() > 0 ? task.getDueDate() : task.getCreateTime());
        int taskDay = time.getJulianDay();

        // An all-day task dated today is never overdue. Otherwise a due date of 0 or less is below
        // now, so it counts as overdue unless the task is all-day and was created today.
        if (task.isAllDay && taskDay == nowDay) {
            return false;
        } else {
            return task.getDueDate() < nowMillis;
        }
    }
}
