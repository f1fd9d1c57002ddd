/*
 * Handles both buttons of the date-and-time picker on the time item. Either button reports event
 * 126. Cancelling dismisses the picker. Confirming applies the picked year, month, day, hour and
 * minute and reports a status tied to which end of the event was being set.
 */
package com.hihonor.calendar.editevent.eventitem;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;

/**
 * 时间选择器监听类
 */
class TimePickerListener implements CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener {

    final TimeEditEventItem timeItem;

    TimePickerListener(TimeEditEventItem timeItem) {
        this.timeItem = timeItem;
    }

    @Override
    public void onNegativeButtonClick(CustomHwDateAndTimePicker picker) {
        CalendarReporter.reportEvent126();
        TimeEditEventItem.dismissPicker(timeItem);
    }

    @Override
    public void onPositiveButtonClick(CustomHwDateAndTimePicker picker) {
        CalendarReporter.reportEvent126();
        // A non-Gregorian pick makes the presenter read-only before the time is applied.
        timeItem.presenter.setReadOnly(!picker.isGregorian());
        CalendarLog.logInfoDetail("TimeEditEventItem", "isLunarTime: " + timeItem.presenter.isNewEvent());
        int year = picker.getYear();
        int month = picker.getMonth();
        int day = picker.getDayOfMonth();
        int hour = picker.getHour();
        int minute = picker.getMinute();
        TimeEditEventItem.applyPickedTime(timeItem, year, month, day, hour, minute);
        // The target string picks the status: "set_time_start" reports 67 and "set_time_end"
        // reports 70, each with whether the pick was non-Gregorian; any other target only logs.
        if ("set_time_start".equals(TimeEditEventItem.getPickerTarget(timeItem))) {
            CalendarReporter.reportStatus67(!picker.isGregorian());
        } else if ("set_time_end".equals(TimeEditEventItem.getPickerTarget(timeItem))) {
            CalendarReporter.reportStatus70(!picker.isGregorian());
        } else {
            CalendarLog.logDebugPrefixed("TimeEditEventItem", "no need to report point");
        }
    }
}
