/*
 * An empty interface with no methods, so it places no requirement on implementers.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

public interface TaskListListener {
}
