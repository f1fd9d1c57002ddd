/*
 * Handles the all-day switch of a CustomHwDateAndTimePicker through the picker's static accessors.
 * When the switch turns on, it keeps the selected calendar's date and sets the hour and minute to
 * the current time in the calendar's time zone. When the switch turns on or off, it refreshes the
 * time state and notifies listeners.
 */
package com.hihonor.calendar.widget.event;

import android.widget.CompoundButton;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarTime;

class AllDayToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * AllDayToggleListener
     *
     * @param customHwDateAndTimePicker CustomHwDateAndTimePicker
     */
    AllDayToggleListener(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
        this.picker = customHwDateAndTimePicker;
    }

    final CustomHwDateAndTimePicker picker;

    /**
     * onCheckedChanged
     *
     * @param buttonView CompoundButton
     * @param isChecked  boolean
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The zone comes from CalendarUtils for the picker's context, so the hour and minute
            // read from now below are in that zone.
            String timeZone = CalendarUtils.getTimeZoneId(CustomHwDateAndTimePicker.getPickerContext(this.picker), null);
            CalendarTime now = new CalendarTime(timeZone);
            now.setToNow();
            // Year, month and day are taken again from the selected calendar, so only the hour and
            // minute change.
            CustomHwDateAndTimePicker.setDateTime(this.picker,
                    CustomHwDateAndTimePicker.getSelectedCalendar(this.picker).get(1),
                    CustomHwDateAndTimePicker.getSelectedCalendar(this.picker).get(2),
                    CustomHwDateAndTimePicker.getSelectedCalendar(this.picker).get(5),
                    now.getHour(), now.getMinute());
        }
        // This runs in both cases, so turning the switch off leaves the date and time as they were
        // and only refreshes and notifies.
        CustomHwDateAndTimePicker.refreshTimeState(this.picker);
        CustomHwDateAndTimePicker.notifyDateTimeChanged(this.picker);
    }
}
