/*
 * Callback that getTask fires after loaded tasks are installed in a live fragment.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

public interface IonLoadComplete {
    void onTaskLoadComplete();
}
