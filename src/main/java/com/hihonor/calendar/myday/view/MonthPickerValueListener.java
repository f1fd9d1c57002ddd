/*
 * Reacts to a number-wheel change in a MonthPicker and keeps its selected date, its spinners and
 * its listeners in step.
 */
package com.hihonor.calendar.myday.view;

import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.util.Calendar;

/**
 * OnValueChangeListener
 */
class MonthPickerValueListener implements HwAdvancedNumberPicker.OnValueChangeListener {

    final MonthPicker monthPicker;

    MonthPickerValueListener(MonthPicker monthPicker) {
        this.monthPicker = monthPicker;
    }

    @Override
    public final void onValueChange(
        HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        // The order matters: the selected date is copied from the working calendar after
        // dispatchValueChange has run, and listeners are notified only after the spinners are
        // refreshed.
        MonthPicker.dispatchValueChange(monthPicker, picker, oldVal, newVal);
        MonthPicker.setSelectedDate(monthPicker,
            MonthPicker.getWorkingCalendar(monthPicker).get(Calendar.YEAR),
            MonthPicker.getWorkingCalendar(monthPicker).get(Calendar.MONTH),
            MonthPicker.getWorkingCalendar(monthPicker).get(Calendar.DAY_OF_MONTH));
        monthPicker.updateSpinners();
        MonthPicker.dispatchDateChanged(monthPicker);
    }

}
