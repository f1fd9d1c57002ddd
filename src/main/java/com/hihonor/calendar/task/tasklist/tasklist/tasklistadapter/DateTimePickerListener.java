/*
 * Applies the date and time chosen in the picker dialog to one task. It sets the all-day flag,
 * builds the due time in milliseconds and closes open swipe rows. It then cancels the task's
 * notification if the task is not complete, queues a delayed save and reports the change. Cancel
 * only logs and closes open swipe rows.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import app.alert.schedule.TaskNotificationManager;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarHelper;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;

final class DateTimePickerListener implements CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener {
    final TaskListAdapter adapter;

    final EntityTask task;

    DateTimePickerListener(TaskListAdapter taskListAdapter, EntityTask entityTask) {
        this.adapter = taskListAdapter;
        this.task = entityTask;
    }

    @Override
    public void onNegativeButtonClick(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
        CalendarLog.logInfoDetail("i", "dateDidCancel");
        this.adapter.closeOpenSwipes();
    }

    @Override
    public void onPositiveButtonClick(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
        // Turning off the time part of the picker makes the task all-day.
        this.task.isAllDay = !customHwDateAndTimePicker.isTimeEnabled();
        CalendarHelper helper = new CalendarHelper();
        helper.setDate(customHwDateAndTimePicker.getDayOfMonth(), customHwDateAndTimePicker.getMonth(),
            customHwDateAndTimePicker.getYear());
        if (this.task.isAllDay) {
            // All-day tasks are pinned to midnight UTC on the chosen date. Timed tasks use the
            // calendar time zone and the picked hour and minute.
            helper.setTimeZoneId("UTC");
            helper.setHourOfDay(0);
            helper.setMinuteOfHour(0);
        } else {
            helper.setTimeZoneId(CalendarUtils.getTimeZoneId(TaskListAdapter.getActivity(adapter), null));
            helper.setHourOfDay(customHwDateAndTimePicker.getHour());
            helper.setMinuteOfHour(customHwDateAndTimePicker.getMinute());
        }
        // Zeroing seconds and milliseconds makes the due time fall exactly on the minute.
        helper.clearSeconds();
        helper.clearMillis();
        long millis = helper.getMillis();

        this.task.dueDate = millis;
        adapter.closeOpenSwipes();
        if (this.task.complete != 1) {

            // The notification id is the task id plus 20000; for example, task 7 uses id 20007.
            TaskNotificationManager.cancelNotification(this.task.id + 20000L, TaskListAdapter.getActivity(this.adapter));
        }
        TaskListAdapter.saveTaskDelayed(this.task);
        CalendarReporter.reportOperate393(1);
    }
}
