package com.hihonor.calendar.myday.view;

import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

/**
 * Ignores colour changes. The picker passed to the constructor is not kept.
 */
class NoOpColorChangeListener implements HwAdvancedNumberPicker.OnColorChangeListener {
    NoOpColorChangeListener(MonthPicker picker) {
    }

    /**
     * A no-op callback for the color change.
     *
     * @param picker The number picker associated with listener.
     */
    @Override
    public void onColorChange(HwAdvancedNumberPicker picker) {
        // no-op
    }
}
