/*
 * Click listener that shows the picker's panel by calling CustomHwDateAndTimePicker.setPanelShown
 * with true. It uses the picker fixed at construction and ignores the clicked view.
 */
package com.hihonor.calendar.widget.event;

import android.view.View;

class ShowClickListener implements View.OnClickListener {

    /**
     * ShowClickListener
     *
     * @param customHwDateAndTimePicker CustomHwDateAndTimePicker
     */
    ShowClickListener(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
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
        CustomHwDateAndTimePicker.setPanelShown(this.picker, true);
    }
}
