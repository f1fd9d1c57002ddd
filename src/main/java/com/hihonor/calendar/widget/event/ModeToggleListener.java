/*
 * Click listener that flips the picker between mode 0 and mode 2 through switchMode. The target
 * mode is passed first and the current mode second.
 */
package com.hihonor.calendar.widget.event;

import android.view.View;

class ModeToggleListener implements View.OnClickListener {

    /**
     * ModeToggleListener
     *
     * @param customHwDateAndTimePicker CustomHwDateAndTimePicker
     */
    ModeToggleListener(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
        this.picker = customHwDateAndTimePicker;
    }

    final CustomHwDateAndTimePicker picker;

    /**
     * onClick
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        if (CustomHwDateAndTimePicker.getPickerMode(this.picker) == 0) {
            CustomHwDateAndTimePicker.switchMode(this.picker, 2, 0);
        } else if (CustomHwDateAndTimePicker.getPickerMode(this.picker) == 2) {
            CustomHwDateAndTimePicker.switchMode(this.picker, 0, 2);
        }
    }
}
