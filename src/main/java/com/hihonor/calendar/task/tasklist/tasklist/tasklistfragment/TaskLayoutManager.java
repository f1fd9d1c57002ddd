/*
 * A linear layout manager for the task list that adds a fixed bottom padding and stops layout
 * index errors from crashing the app.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.common.utils.CalendarLog;

final class TaskLayoutManager extends LinearLayoutManager {
    final TaskListFragment fragment;

    TaskLayoutManager(TaskListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final int getPaddingBottom() {
        // Padding is 100 px once the container is ready. Before that it is 0, and an error is
        // logged.
        if (!fragment.isContainerReady()) {
            CalendarLog.logError("TaskListFragment", "getPaddingBottom not added to activity");
            return 0;
        }
        return 100;
    }

    @Override // androidx.recyclerview.widget.LinearLayoutManager, androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final void onLayoutChildren(RecyclerView.Recycler recyclerView, RecyclerView.State state) {
        // An IndexOutOfBoundsException from the layout pass is logged and dropped, so that pass is
        // left incomplete instead of crashing.
        try {
            super.onLayoutChildren(recyclerView, state);
        } catch (IndexOutOfBoundsException e) {
            CalendarLog.logError("TaskListFragment", "crash in recyclerView");
        }
    }
}
