/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

public interface TaskAdapterCallback {
}
