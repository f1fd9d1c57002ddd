/*
 * Tells a hosting SearchActivity when the user starts dragging the task list.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.SearchActivity;

class TaskScrollListener extends RecyclerView.OnScrollListener {
    final TaskListFragment fragment;

    TaskScrollListener(TaskListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
        // Only a change to SCROLL_STATE_DRAGGING is reported. Settling and idle do nothing, and
        // hosts other than SearchActivity are never told.
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                Activity activity = fragment.activity;
                if (activity instanceof SearchActivity) {
                    ((SearchActivity) activity).onListDragStarted();
                }
            }
            return;
        }
    }
}
