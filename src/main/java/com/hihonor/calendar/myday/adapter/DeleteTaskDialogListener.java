/*
 * Confirm action of the delete-task dialog. A click starts the row's remove animation and posts
 * the soft delete to a background thread with a DeleteTaskCallback. It then reports the event and
 * releases the adapter's task dialog. The task leaves the adapter's source list, and the list is
 * rebuilt, only when the out animation ends.
 */
package com.hihonor.calendar.myday.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.myday.animation.ItemDeleteAnimHelper;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.detail.service.TaskDetailService;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;

final class DeleteTaskDialogListener implements DialogInterface.OnClickListener {
    final MyDayScheduleAdapter adapter;
    final View view;
    final HnSwipeLayout swipeLayout;
    final EntityTask task;
    final int rowIndex;
    /**
     * Row and column are handed to playItemRemoveAnim.
     */
    final int colIndex;

    DeleteTaskDialogListener(
            MyDayScheduleAdapter adapter,
            View view,
            HnSwipeLayout swipeLayout,
            EntityTask task,
            int rowIndex,
            int colIndex) {
        this.adapter = adapter;
        this.view = view;
        this.swipeLayout = swipeLayout;
        this.task = task;
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // After the out animation, drop the task from the list and refresh
        ItemDeleteAnimHelper.OutAnimStatusListener outAnimListener =
                new ItemDeleteAnimHelper.OutAnimStatusListener() {
                    @Override
                    public final void onOutAnimEnd() {
                        MyDayScheduleAdapter adapter = DeleteTaskDialogListener.this.adapter;
                        // The status listener is optional; without one the list update below still
                        // runs.
                        if (MyDayScheduleAdapter.getAnimStatusListener(adapter) != null) {
                            MyDayScheduleAdapter.getAnimStatusListener(
                                            DeleteTaskDialogListener.this.adapter)
                                    .onAnimStatusChanged();
                        }

                        DeleteTaskDialogListener listener = DeleteTaskDialogListener.this;
                        // The same source list is trimmed and passed back to setItems, and
                        // notifyDataSetChanged then redraws all rows.
                        MyDayScheduleAdapter.getSourceList(listener.adapter).remove(listener.task);
                        listener.adapter.setItems(
                                MyDayScheduleAdapter.getSourceList(
                                        DeleteTaskDialogListener.this.adapter));
                        DeleteTaskDialogListener.this.adapter.notifyDataSetChanged();
                        DeleteTaskDialogListener.this.adapter.closeAllSwipeItems();
                    }
                };

        MyDayScheduleAdapter.playItemRemoveAnim(
                this.adapter,
                this.view,
                this.swipeLayout,
                this.task,
                this.rowIndex,
                this.colIndex,
                outAnimListener);
        // The stored delete runs apart from the animation, so it may finish before or after the
        // row disappears.
        BackgroundTaskUtils.postBackground(
                () -> TaskDetailService.softDeleteTask(
                        DeleteTaskDialogListener.this.task,
                        new DeleteTaskCallback(DeleteTaskDialogListener.this.task)));
        CalendarReporter.reportEvent306();
        // Released immediately; the animation listener above does not use the dialog.
        MyDayScheduleAdapter.getTaskDialog(this.adapter).release();
    }
}
