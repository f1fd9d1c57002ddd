/*
 * Receives the list's expanded-app-bar callback and does nothing in response; the fragment given
 * to the constructor is not stored.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

class TaskExpandedAppbarListener implements HwRecyclerView.HwExpandedAppbarListener {
    TaskExpandedAppbarListener(TaskListFragment taskListFragment) {
    }

    @Override
    public final void onExpandedAppbar() {
    }
}
