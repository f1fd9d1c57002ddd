package com.hihonor.calendar.myday.review;

import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A wheel step: the picker works out the new date in its temporary calendar, which then becomes the
 * selection; the wheels are redrawn before the listener hears of it.
 */
final class YearMonthValueChangeListener implements HwAdvancedNumberPicker.OnValueChangeListener {
    private final YearMonthPicker picker;

    YearMonthValueChangeListener(YearMonthPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onValueChange(HwAdvancedNumberPicker changedPicker, int oldVal, int newVal) {
        YearMonthPicker.onPickerValueChanged(picker, changedPicker, oldVal, newVal);
        GregorianCalendar temp = YearMonthPicker.getTempCalendar(picker);
        YearMonthPicker.setDate(picker, temp.get(Calendar.YEAR), temp.get(Calendar.MONTH),
                temp.get(Calendar.DAY_OF_MONTH));
        YearMonthPicker.refreshSpinners(picker);
        YearMonthPicker.notifyDateChanged(picker);
    }
}
