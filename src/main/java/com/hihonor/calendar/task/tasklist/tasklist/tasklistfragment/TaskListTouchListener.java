/*
 * Asks the fragment to recompute its touch insets on every touch. It returns false, so the event
 * still goes on to the view's normal handling.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import android.view.MotionEvent;
import android.view.View;

class TaskListTouchListener implements View.OnTouchListener {
    final TaskListFragment fragment;

    TaskListTouchListener(TaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        TaskListFragment.setTouchInsets(fragment);
        return false;
    }
}
