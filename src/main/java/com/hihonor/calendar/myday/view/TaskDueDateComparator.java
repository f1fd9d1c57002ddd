/*
 * Orders tasks by due date, latest first, breaking ties by ascending uuid; e.g. due dates 100 and
 * 200 sort as 200, 100.
 */
package com.hihonor.calendar.myday.view;

import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.Comparator;

class TaskDueDateComparator implements Comparator<EntityTask> {

    @Override
    public final int compare(EntityTask o1, EntityTask o2) {
        if (o1.getDueDate()  - o2.getDueDate() > 0) {
            return -1;
        } else if (o1.getDueDate()  == o2.getDueDate()) {
            return o1.getUuid().compareTo(o2.getUuid());
        } else {
            return 1;
        }
    }
}
