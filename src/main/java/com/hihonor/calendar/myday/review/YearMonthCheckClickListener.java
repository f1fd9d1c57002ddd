package com.hihonor.calendar.myday.review;

import android.view.View;

/**
 * A tap on the lunar row flips its switch.
 */
final class YearMonthCheckClickListener implements View.OnClickListener {
    private final YearMonthPicker picker;

    YearMonthCheckClickListener(YearMonthPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        YearMonthPicker.getLunarSwitch(picker).toggle();
    }
}
