/*
 * Applies the date-and-time picker's result to SmartScanActivity when its positive button is
 * pressed; the negative button does nothing. The handler works out the all-day state from whether
 * a time was selected and stores the new date. It then refreshes the date label and hides the
 * panel. Last, it asks the activity to update the event start and end times, snapped through
 * getMorningMillis for all-day events.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;

import app.database.StringUtils2;

class DateTimePickerCallback implements CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener {
    final SmartScanActivity activity;

    DateTimePickerCallback(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    @Override
    public void onNegativeButtonClick(final CustomHwDateAndTimePicker customHwDateAndTimePicker) {
    }

    @Override
    public void onPositiveButtonClick(final CustomHwDateAndTimePicker dialog) {
        // True when the picker was confirmed without a time selected, the all-day case; the
        // variable is reused below for a different value.
        boolean lastAllday = true ^ dialog.isSelectTime();

        SmartScanActivity.setRepeatSwitchState(this.activity, lastAllday);
        // Now holds the priority edit item's stored all-day flag, read before the new date is
        // applied, so it can be compared with isAllDay afterwards.
        lastAllday = SmartScanActivity.getPriorityEditItemOf(this.activity).getEventData().mAllDay;

        SmartScanActivity.setDataChanged(this.activity, !dialog.isTimeOptional());
        SmartScanActivity.applySingleDate(this.activity, dialog.getTimeMill(), dialog.getYear(), dialog.getMonth(), dialog.getDayOfMonth());
        this.activity.setDateLabel(dialog.getTimeMill(), SmartScanActivity.isAllDay(this.activity));
        SmartScanActivity.resetScrolling(this.activity);
        SmartScanActivity.getAnalyzeData(this.activity).setNoTimeType(false);
        SmartScanActivity.hideDatePanel(this.activity);
        androidx.concurrent.futures.b_2.g("SmartScanActivity", StringUtils2.formatLogMessage("lastAllday: ", "mIsAllday: ", lastAllday), SmartScanActivity.isAllDay(this.activity));
        // The item's field is reset only when the all-day state differs from the stored flag.
        if (lastAllday != SmartScanActivity.isAllDay(this.activity)) {
            SmartScanActivity.getPriorityEditItemOf(this.activity).updateField(4, null);
        }
        // All-day events send both bounds through getMorningMillis; timed events pass the raw
        // start and end millis.
        if (SmartScanActivity.isAllDay(this.activity)) {
            SmartScanActivity.requestUpdateEventTimes(this.activity,
                    SmartScanActivity.getMorningMillis(SmartScanActivity.getStartTime(this.activity).getTimeInMillis()),
                    SmartScanActivity.getMorningMillis(SmartScanActivity.getEndTime(this.activity).getTimeInMillis()));
            return;
        }
        SmartScanActivity.requestUpdateEventTimes(this.activity, SmartScanActivity.getStartTime(this.activity).getTimeInMillis(),
                SmartScanActivity.getEndTime(this.activity).getTimeInMillis());
    }
}
