/*
 * Passes every click on the view it is attached to to TaskListFragment.closeDrawerIfOpen, for the
 * fragment given at construction.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import android.view.View;

class TaskListClickListener implements View.OnClickListener {
    final TaskListFragment fragment;

    TaskListClickListener(TaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        TaskListFragment.closeDrawerIfOpen(fragment);
    }
}
