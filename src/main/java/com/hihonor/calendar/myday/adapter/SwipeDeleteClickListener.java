/*
 * Click handler on a task's swipe action that opens the task time picker and reports the
 * operation; it deletes nothing.
 */
package com.hihonor.calendar.myday.adapter;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.myday.scheduleItem.holder.ScheduleItemHolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;

final class SwipeDeleteClickListener implements View.OnClickListener {
    final MyDayScheduleAdapter adapter;
    final HnSwipeLayout swipeLayout;
    final EntityTask task;
    final int rowIndex;
    final int colIndex;

    SwipeDeleteClickListener(
            MyDayScheduleAdapter adapter,
            HnSwipeLayout swipeLayout,
            EntityTask task,
            ScheduleItemHolder holder,
            int rowIndex,
            int colIndex) {
        this.adapter = adapter;
        this.swipeLayout = swipeLayout;
        this.task = task;
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
    }

    @Override
    public void onClick(View view) {
        EntityTask task = this.task;
        // Arguments follow the same row, column, adapter, task and swipe-layout order that
        // DateTimePickerListener's constructor takes.
        MyDayScheduleAdapter.showTaskTimePicker(
                this.rowIndex, this.colIndex, this.adapter, task, this.swipeLayout);
        // Reports 2 with the task's importance and 4, where the delete-dialog path reports 3.
        CalendarReporter.reportCardOperate(2, task.getImportance(), 4);
    }
}
