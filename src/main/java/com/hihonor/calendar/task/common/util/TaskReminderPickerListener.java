/*
 * Applies a confirmed reminder date-time picker to the task being edited; cancelling changes
 * nothing. On confirm, the presenter's lunar flag and the task's all-day state are brought into
 * line with the picker, the reminder list is rebuilt and reclassified, and then the picked date
 * and time are applied and the picker is cleared.
 */
package com.hihonor.calendar.task.common.util;

import android.content.SharedPreferences;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;

import java.util.ArrayList;

/**
 * 提醒日期时间和确定取消键按钮监听器
 */
class TaskReminderPickerListener implements CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener {
    /**
     * 任务组件
     */
    final TaskPresenter taskEditor;

    /**
     * 创建日期时间选择器按钮监听器
     * @param mTaskPresenter 任务表现层对象
     */
    TaskReminderPickerListener(TaskPresenter mTaskPresenter) {
        this.taskEditor = mTaskPresenter;
    }

    /**
     * 点击了日期时间控件的取消键
     * @param picker 日期时间控件
     */
    @Override
    public void onNegativeButtonClick(CustomHwDateAndTimePicker picker) {
        // 什么也不做
    }

    /**
     * 点击了日期时间控件的确定键
     * @param picker 日期时间控件
     */
    @Override
    public void onPositiveButtonClick(CustomHwDateAndTimePicker picker) {
        // All-day means the picker's time part is disabled.
        boolean isAllDay = !picker.isTimeEnabled();
        // 保持 timeTypeFlag 与选择器的状态相反
        if (taskEditor.timeTypeFlag == picker.isLunar()) {
            taskEditor.timeTypeFlag = !picker.isLunar();
            // When the flag flips, a TaskCreateActivity host is told to switch its repeat options
            // to match the new flag.
            if (TaskPresenter.activityOf(taskEditor) instanceof TaskCreateActivity) {
                ((TaskCreateActivity) TaskPresenter.activityOf(taskEditor)).toggleLunarRepeat(taskEditor.timeTypeFlag);
            }
        }

        ArrayList<CalendarEventModel.ReminderEntry> originReminders = new ArrayList<>();
        // When the all-day state changes, existing reminders are replaced by at most one default
        // from preferences. A stored "15" gives one 15-minute entry, while "-1" or an unparsable
        // value gives an empty list.
        if (TaskPresenter.taskOf(taskEditor) != null && TaskPresenter.taskOf(taskEditor).isAllDay != isAllDay) {
            TaskPresenter.taskOf(taskEditor).isAllDay = isAllDay;

            // change reminders whenever all-day is toggled
            SharedPreferences prefs = CalendarHelper2.getPreferences(TaskPresenter.activityOf(taskEditor));
            if (isAllDay) {
                final int reminderMinutes = CalendarUtils.parseIntOrDefault(-1,
                    prefs.getString("preferences_default_reminder_allday", "-1"));
                if (reminderMinutes != -1) {
                    originReminders.add(CalendarEventModel.ReminderEntry.valueOf(reminderMinutes));
                }
            } else {
                final int reminderMinutes = CalendarUtils.parseIntOrDefault(-1,
                    prefs.getString("preferences_default_reminder", "-1"));
                if (reminderMinutes != -1) {
                    originReminders.add(CalendarEventModel.ReminderEntry.valueOf(reminderMinutes));
                }
            }
        } else {
            // With the all-day state unchanged, the reminders already held by the helper are kept.
            originReminders = TaskPresenter.reminderHelperOf(taskEditor).getAllReminders();
        }

        // refresh
        TaskPresenter.reminderHelperOf(taskEditor).classifyReminders(originReminders, isAllDay, false);

        final int year = picker.getYear();
        final int month = picker.getMonth();
        final int day = picker.getDayOfMonth();
        final int hour = picker.getHour();
        final int minute = picker.getMinute();
        // The picker values are passed unchanged, so the month follows the picker's own
        // convention.
        TaskPresenter.applyDueDateTime(taskEditor, year, month, day, hour, minute);

        TaskPresenter.clearDatePicker(taskEditor);
    }
}
