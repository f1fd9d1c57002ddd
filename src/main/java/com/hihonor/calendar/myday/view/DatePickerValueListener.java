/*
 * Relays each number-picker value change to DatePicker.handleValueChanged with the held date
 * picker, forwarding only the second int argument and ignoring the picker and the first int.
 */
package com.hihonor.calendar.myday.view;

import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

public final class DatePickerValueListener implements HwAdvancedNumberPicker.OnValueChangeListener {
    public final DatePicker datePicker;

    public DatePickerValueListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override
    public final void onValueChange(HwAdvancedNumberPicker hwAdvancedNumberPicker, int i, int i1) {
        DatePicker.handleValueChanged(datePicker, i1);
    }
}
