/*
 * Handles the two buttons of the date-and-time picker opened for a task row. Cancel only closes
 * the row's swipe layout. Confirm writes the picked time and all-day state into the task and then
 * checks for a change. A change is when the task's due date differs from the adapter's date-util
 * value or the all-day flag differs from its earlier value. Only on a change does it reset the
 * open item, queue the group animation, select the task in the event list, store a layout copy as
 * the pending task and save the new time.
 */
package com.hihonor.calendar.myday.adapter;

import com.hihonor.calendar.ActionDispatcher;
import com.hihonor.calendar.myday.view.MyDayEventListView;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;

import java.util.Calendar;

final class DateTimePickerListener
        implements CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener {
    final MyDayScheduleAdapter adapter;
    final EntityTask task;
    /**
     * Row and column are passed unchanged to MyDayEventListView.selectTask.
     */
    final int rowIndex;
    final int colIndex;
    final HnSwipeLayout swipeLayout;

    DateTimePickerListener(
            int rowIndex,
            int colIndex,
            MyDayScheduleAdapter adapter,
            EntityTask task,
            HnSwipeLayout swipeLayout) {
        this.adapter = adapter;
        this.task = task;
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
        this.swipeLayout = swipeLayout;
    }

    @Override
    public void onNegativeButtonClick(CustomHwDateAndTimePicker picker) {
        this.swipeLayout.close();
    }

    @Override
    public void onPositiveButtonClick(CustomHwDateAndTimePicker picker) {
        EntityTask task = this.task;
        // Captured before setAllDay so that the change test and copyTaskLayoutInfo can still see
        // the earlier flag.
        boolean wasAllDay = task.isAllDay;
        // A picker with its time hidden makes the task all-day.
        task.setAllDay(!picker.isTimeShown());
        MyDayScheduleAdapter adapter = this.adapter;

        MyDayScheduleAdapter.applyPickedTime(adapter, task, picker);

        // Read after applyPickedTime. The task's own due date is compared against this value.
        long oldDueDate = MyDayScheduleAdapter.getTaskDateUtil(adapter).getMillis();
        // Refresh only when the due date or the all-day flag changed
        if (oldDueDate != task.getDueDate() || wasAllDay != task.isAllDay) {
            MyDayScheduleAdapter.resetOpenItemPosition(adapter);
            MyDayScheduleAdapter.markPendingGroupAnim(adapter);
            // The reschedule listener must be an ActionDispatcher whose target is a
            // MyDayEventListView, or these casts throw.
            MyDayEventListView.selectTask((MyDayEventListView) ((ActionDispatcher) MyDayScheduleAdapter.getRescheduleListener(adapter)).target, task, this.rowIndex, this.colIndex);
            // copyTaskLayoutInfo is given the earlier all-day flag.
            MyDayScheduleAdapter.setPendingTask(adapter, task.copyTaskLayoutInfo(wasAllDay));
            long newDueDate = task.getDueDate();
            Calendar calOld = Calendar.getInstance();
            Calendar calNew = Calendar.getInstance();
            calOld.setTimeInMillis(oldDueDate);
            calNew.setTimeInMillis(newDueDate);
            // MONTH is zero-based.
            int oldYear = calOld.get(Calendar.YEAR);
            int oldMonth = calOld.get(Calendar.MONTH);
            int oldDay = calOld.get(Calendar.DAY_OF_MONTH);
            int newYear = calNew.get(Calendar.YEAR);
            int newMonth = calNew.get(Calendar.MONTH);
            int newDay = calNew.get(Calendar.DAY_OF_MONTH);
            if (oldYear == newYear && oldMonth == newMonth && oldDay == newDay) {
            }
            MyDayScheduleAdapter.updateTaskTime(adapter, task);
        }

        // Runs on every confirm, whether or not anything changed.
        this.adapter.closeAllSwipeItems();
    }
}
