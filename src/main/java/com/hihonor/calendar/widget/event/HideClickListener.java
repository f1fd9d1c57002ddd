/*
 * Click listener that hides the picker's panel by calling CustomHwDateAndTimePicker.setPanelShown
 * with false. It uses the picker fixed at construction and ignores the clicked view.
 */
package com.hihonor.calendar.widget.event;

import android.view.View;

class HideClickListener implements View.OnClickListener {

    /**
     * HideClickListener
     *
     * @param customHwDateAndTimePicker CustomHwDateAndTimePicker
     */
    HideClickListener(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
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
        CustomHwDateAndTimePicker.setPanelShown(this.picker, false);
    }
}
