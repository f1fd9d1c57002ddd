/*
 * Passes item click and long-press callbacks from the task list to the fragment's static handlers.
 * It logs the list's long-click flag before each long press.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.util.RecyclerItemClickListener;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

final class TaskItemEventHandler extends RecyclerItemClickListener {
    final TaskListFragment fragment;

    TaskItemEventHandler(TaskListFragment fragment, HwRecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(RecyclerView.ViewHolder viewHolder) {
        TaskListFragment.onItemClick(fragment, viewHolder);
    }

    @Override
    public final void onItemLongPress(RecyclerView.ViewHolder viewHolder) {
        CalendarLog.logInfo(
                "TaskListFragment", "onItemLongClick ........ " + TaskListFragment.getTaskRecyclerView(fragment).isItemLongClick());
        TaskListFragment.onItemLongClick(fragment, viewHolder);
    }

    @Override // com.hihonor.calendar.task.common.util.RecyclerItemClickListener
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // The base class still receives every event, but false is returned so that touches are
        // never taken away from the list's children.
        super.onInterceptTouchEvent(recyclerView, motionEvent);
        return false;
    }
}
