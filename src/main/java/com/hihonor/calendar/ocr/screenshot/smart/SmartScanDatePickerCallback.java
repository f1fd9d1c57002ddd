/*
 * Handles the confirm button of the date picker dialog by writing the picked year, month and day
 * into the activity's time objects, with pickerType choosing which ones. Type 2 changes only the
 * temp time. Types 1 and 3 move the event start and saved times and drag the temp time forward if
 * it would no longer follow the start. Every type except 2 then applies the date range. Every
 * confirmed pick ends by updating the event times from the start and end calendars, refreshing the
 * repeat item and fading the content in.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwdatepicker.widget.HwDatePicker;
import com.hihonor.uikit.hwdatepicker.widget.HwDatePickerDialog;

final class SmartScanDatePickerCallback implements HwDatePickerDialog.OnButtonClickCallback {

    final SmartScanActivity activity;

    /**
     * Selects the branch: 2 edits the temp time, 1 and 3 edit the event start and saved times, and
     * any other value skips straight to applyDateRange.
     */
    final int pickerType;

    SmartScanDatePickerCallback(SmartScanActivity smartScanActivity, int pickerType) {
        this.activity = smartScanActivity;
        this.pickerType = pickerType;
    }

    /**
     * Cancelling changes nothing, so all of the activity's times keep their previous values.
     */
    @Override
    public void onNegativeButtonClick(HwDatePicker hwDatePicker) {
    }

    @Override
    public void onPositiveButtonClick(HwDatePicker hwDatePicker) {
        // A null picker is logged and ignored, leaving every time, text and refresh untouched.
        if (hwDatePicker == null) {
            CalendarLog.logWarn("SmartScanActivity", "time dialog is null");
            return;
        }
        SmartScanActivity smartScanActivity = this.activity;
        int type = this.pickerType;
        // The picked date is compared field by field: year first, then month, then day. Only those
        // three fields are copied, so the temp time keeps its time of day. For example, with the
        // start on day 10 of month 2, picking day 10 of month 2 falls back to the start date,
        // while picking day 11 is kept.
        if (type == 2) {
            // A picked date on or before the start date falls back to the start date
            if (hwDatePicker.getYear() < SmartScanActivity.getEventStartTime(smartScanActivity).getYear() || (hwDatePicker.getYear() == SmartScanActivity.getEventStartTime(smartScanActivity).getYear() && hwDatePicker.getMonth() < SmartScanActivity.getEventStartTime(smartScanActivity).getMonth()) || (hwDatePicker.getYear() == SmartScanActivity.getEventStartTime(smartScanActivity).getYear() && hwDatePicker.getMonth() == SmartScanActivity.getEventStartTime(smartScanActivity).getMonth() && hwDatePicker.getDayOfMonth() <= SmartScanActivity.getEventStartTime(smartScanActivity).getMonthDay())) {
                SmartScanActivity.getTempTime(smartScanActivity).setYear(SmartScanActivity.getEventStartTime(smartScanActivity).getYear());
                SmartScanActivity.getTempTime(smartScanActivity).setMonth(SmartScanActivity.getEventStartTime(smartScanActivity).getMonth());
                SmartScanActivity.getTempTime(smartScanActivity).setMonthDay(SmartScanActivity.getEventStartTime(smartScanActivity).getMonthDay());
                // Only the fallback path reinitialises the temp time through initWithTime; a kept
                // pick does not.
                SmartScanActivity.initWithTime(smartScanActivity, SmartScanActivity.getTempTime(smartScanActivity));
            } else {
                SmartScanActivity.getTempTime(smartScanActivity).setYear(hwDatePicker.getYear());
                SmartScanActivity.getTempTime(smartScanActivity).setMonth(hwDatePicker.getMonth());
                SmartScanActivity.getTempTime(smartScanActivity).setMonthDay(hwDatePicker.getDayOfMonth());
            }
            // In both paths the temp time's text goes into the view returned by getStartDateView.
            smartScanActivity.setDateText(SmartScanActivity.getStartDateView(smartScanActivity), SmartScanActivity.getTempTime(smartScanActivity).toMillis(), true);
        } else {
            // Types 1 and 3 write the pick into both the event start time and the saved time, so
            // the two stay equal in year, month and day.
            if (type == 1 || type == 3) {
                SmartScanActivity.getEventStartTime(smartScanActivity).setYear(hwDatePicker.getYear());
                SmartScanActivity.getEventStartTime(smartScanActivity).setMonth(hwDatePicker.getMonth());
                SmartScanActivity.getEventStartTime(smartScanActivity).setMonthDay(hwDatePicker.getDayOfMonth());
                SmartScanActivity.getSavedTime(smartScanActivity).setYear(hwDatePicker.getYear());
                SmartScanActivity.getSavedTime(smartScanActivity).setMonth(hwDatePicker.getMonth());
                SmartScanActivity.getSavedTime(smartScanActivity).setMonthDay(hwDatePicker.getDayOfMonth());
                // The same field-by-field test is applied to the temp time against the new start.
                // If the temp time is now on or before the start, it is reset to the start date,
                // reinitialised and its text is redrawn. For example, a temp time on day 5 with
                // the start moved to day 8 of the same month becomes day 8.
                if (SmartScanActivity.getTempTime(smartScanActivity).getYear() < SmartScanActivity.getEventStartTime(smartScanActivity).getYear() || (SmartScanActivity.getTempTime(smartScanActivity).getYear() == SmartScanActivity.getEventStartTime(smartScanActivity).getYear() && SmartScanActivity.getTempTime(smartScanActivity).getMonth() < SmartScanActivity.getEventStartTime(smartScanActivity).getMonth()) || (SmartScanActivity.getTempTime(smartScanActivity).getYear() == SmartScanActivity.getEventStartTime(smartScanActivity).getYear() && SmartScanActivity.getTempTime(smartScanActivity).getMonth() == SmartScanActivity.getEventStartTime(smartScanActivity).getMonth() && SmartScanActivity.getTempTime(smartScanActivity).getMonthDay() <= SmartScanActivity.getEventStartTime(smartScanActivity).getMonthDay())) {
                    SmartScanActivity.getTempTime(smartScanActivity).setYear(SmartScanActivity.getEventStartTime(smartScanActivity).getYear());
                    SmartScanActivity.getTempTime(smartScanActivity).setMonth(SmartScanActivity.getEventStartTime(smartScanActivity).getMonth());
                    SmartScanActivity.getTempTime(smartScanActivity).setMonthDay(SmartScanActivity.getEventStartTime(smartScanActivity).getMonthDay());
                    SmartScanActivity.initWithTime(smartScanActivity, SmartScanActivity.getTempTime(smartScanActivity));
                    smartScanActivity.setDateText(SmartScanActivity.getStartDateView(smartScanActivity), SmartScanActivity.getTempTime(smartScanActivity).toMillis(), true);
                }
                // The start time's text goes to the view from getTitleViewOf, and the saved time's
                // text goes to the view from getEndDateView.
                smartScanActivity.setDateText(SmartScanActivity.getTitleViewOf(smartScanActivity), SmartScanActivity.getEventStartTime(smartScanActivity).toMillis(), true);
                smartScanActivity.setDateText(SmartScanActivity.getEndDateView(smartScanActivity), SmartScanActivity.getSavedTime(smartScanActivity).toMillis(), true);
            }
            // This runs for every type except 2, including types other than 1 and 3 that changed
            // no field above; it receives the raw picked date and the pickerType.
            SmartScanActivity.applyDateRange(smartScanActivity, SmartScanActivity.getStartTime(smartScanActivity), SmartScanActivity.getEndTime(smartScanActivity), hwDatePicker.getYear(), hwDatePicker.getMonth(), hwDatePicker.getDayOfMonth(), this.pickerType);
        }
        // These millis come from getStartTime and getEndTime, which are separate objects from the
        // event start time and temp time edited above.
        SmartScanActivity.requestUpdateEventTimes(smartScanActivity, SmartScanActivity.getStartTime(smartScanActivity).getTimeInMillis(), SmartScanActivity.getEndTime(smartScanActivity).getTimeInMillis());
        SmartScanActivity.refreshRepeatItem(smartScanActivity);
        smartScanActivity.animateAlpha(true);
    }
}
