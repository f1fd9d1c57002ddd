/*
 * Click handler for a row's delete action that branches on the item's type. An Event opens the
 * delete-event dialog and an EntityTask opens the delete-task dialog, and each reports the
 * operation. Both receive the stored view, swipe layout, row and column.
 */
package com.hihonor.calendar.myday.adapter;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;

final class EventClickListener implements View.OnClickListener {
    final MyDayScheduleAdapter adapter;
    /**
     * Expected to be an Event or an EntityTask; any other type makes a click do nothing.
     */
    final Object item;
    final View view;
    final HnSwipeLayout swipeLayout;
    final int rowIndex;
    final int colIndex;

    EventClickListener(
            MyDayScheduleAdapter adapter,
            Object item,
            View view,
            HnSwipeLayout swipeLayout,
            int rowIndex,
            int colIndex) {
        this.adapter = adapter;
        this.item = item;
        this.view = view;
        this.swipeLayout = swipeLayout;
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
    }

    @Override
    public void onClick(View view) {
        Object item = this.item;
        if (item instanceof Event) {
            Event event = (Event) item;
            MyDayScheduleAdapter.showDeleteEventDialog(
                    this.rowIndex, this.colIndex, this.view, this.swipeLayout, event, this.adapter);
            // The report's first argument is 1 for events and 2 for tasks, and both pass 3 as the
            // last argument.
            CalendarReporter.reportCardOperate(1, event.importantType, 3);
        }
        if (item instanceof EntityTask) {
            EntityTask task = (EntityTask) item;
            MyDayScheduleAdapter.showDeleteTaskDialog(
                    this.adapter, this.view, this.swipeLayout, task, this.rowIndex, this.colIndex);
            CalendarReporter.reportCardOperate(2, task.getImportance(), 3);
        }
    }
}
