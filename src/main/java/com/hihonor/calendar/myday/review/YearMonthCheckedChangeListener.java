package com.hihonor.calendar.myday.review;

import android.widget.CompoundButton;

/**
 * The lunar switch picks lunar (checked) or western (unchecked) wheels for the same date.
 */
final class YearMonthCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final YearMonthPicker picker;

    YearMonthCheckedChangeListener(YearMonthPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        YearMonthPicker.setWestern(picker, !isChecked);
        YearMonthPicker.refreshSpinners(picker);
        YearMonthPicker.notifyDateChanged(picker);
    }
}
