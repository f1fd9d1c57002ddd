/*
 * Constant view-type codes for task list rows, plus a no-position marker.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

public interface TaskItemType {
    int TYPE_ITEM = 0;
    int HEADER_TYPE = 1;
    int END_TYPE = -3;
    int NO_POSITION = -1;
}
