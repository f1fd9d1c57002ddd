/*
 * Color-change callback for HwAdvancedNumberPicker that does nothing; the constructor argument is
 * not stored.
 */
package com.hihonor.calendar.myday.review;

import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

class NoOpColorChangeListener implements HwAdvancedNumberPicker.OnColorChangeListener {

    NoOpColorChangeListener(YearMonthPicker yearMonthPicker) {
    }

    @Override
    public void onColorChange(HwAdvancedNumberPicker picker) {
    }
}
