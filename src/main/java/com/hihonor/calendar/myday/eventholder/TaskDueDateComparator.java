/*
 * Orders tasks by due date, later due dates first, with ties broken by ascending UUID order; the
 * outdated tasks card uses it.
 */
package com.hihonor.calendar.myday.eventholder;

import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.Comparator;

class TaskDueDateComparator implements Comparator {

    /**
     * The holder argument is not stored.
     */
    TaskDueDateComparator(ReminderOutdatedTasksCardHolder holder) {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        EntityTask task1 = (EntityTask) o1;
        EntityTask task2 = (EntityTask) o2;
        // For example, task1 due at 200 and task2 due at 100 give -1, placing task1 first. Equal
        // due dates fall back to comparing UUIDs, and a smaller due date gives 1.
        if ((task1.getDueDate() - task2.getDueDate()) > 0) {
            return -1;
        } else {
            if (task1.getDueDate() == task2.getDueDate()) {
                return task1.getUuid().compareTo(task2.getUuid());
            }
            return 1;
        }
    }
}
