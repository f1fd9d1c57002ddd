/*
 * Scroll listener that copies the RecyclerView's scroll state into the TaskRecyclerView header
 * flag and refreshes the header once scrolling stops.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView scroll listener: records the scrolling state and updates the header view.
 * RecyclerView滚动监听
 */
class TaskRecyclerScrollListener extends RecyclerView.OnScrollListener {

    final TaskRecyclerView recyclerView;

    TaskRecyclerScrollListener(TaskRecyclerView toDoRecyclerView) {
        recyclerView = toDoRecyclerView;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView2, int newState) {
        // Dragging and settling count as scrolling, while idle sets the flag to false. The flag is
        // read back right after being set, so updateHeaderView runs only when the list comes to
        // rest.
        boolean scrolling = (newState == RecyclerView.SCROLL_STATE_DRAGGING) || (newState == RecyclerView.SCROLL_STATE_SETTLING);
        TaskRecyclerView.setHeaderExpanded(recyclerView, scrolling);
        if (!TaskRecyclerView.getHeaderExpanded(recyclerView)) {
            recyclerView.updateHeaderView();
        }
    }
}
