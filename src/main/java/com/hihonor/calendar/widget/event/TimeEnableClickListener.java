/*
 * Click listener that turns on time selection for the picker. It enables time, shows the time
 * area, marks time as the selected field and refreshes the display, in that order. It then colors
 * the time and date texts.
 */
package com.hihonor.calendar.widget.event;

import android.view.View;

class TimeEnableClickListener implements View.OnClickListener {

    /**
     * TimeEnableClickListener
     *
     * @param customHwDateAndTimePicker CustomHwDateAndTimePicker
     */
    TimeEnableClickListener(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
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
        this.picker.setTimeEnabled(true);
        CustomHwDateAndTimePicker.showTimeArea(this.picker);
        CustomHwDateAndTimePicker.setTimeSelected(this.picker, true);
        CustomHwDateAndTimePicker.refreshDisplay(this.picker);
        // The time text gets the highlight color and the date text the normal color, marking time
        // as the field being edited.
        CustomHwDateAndTimePicker.getTimeTextView(this.picker)
                .setTextColor(CustomHwDateAndTimePicker.getHighlightColor(this.picker));
        CustomHwDateAndTimePicker.getDateTextView(this.picker)
                .setTextColor(CustomHwDateAndTimePicker.getNormalColor(this.picker));
    }
}
