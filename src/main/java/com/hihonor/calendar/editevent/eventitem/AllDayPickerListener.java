/*
 * Handles the buttons of the date-only picker dialog opened from a time row of the event editor.
 * Confirming stores the picked year, month and day on the time item. It then reports a status
 * event that depends on which row opened the picker.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;

final class AllDayPickerListener implements CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener {

    final TimeEditEventItem timeItem;

    final View view;

    AllDayPickerListener(TimeEditEventItem timeItem, View view) {
        this.timeItem = timeItem;
        this.view = view;
    }

    /**
     * Cancelling makes no change to the time item.
     */
    @Override
    public void onNegativeButtonClick(CustomHwDateAndTimePicker picker) {
        // do nothing
    }

    @Override
    public void onPositiveButtonClick(CustomHwDateAndTimePicker datePicker) {
        // A non-Gregorian pick makes the presenter read-only, and this happens before the date is
        // applied.
        timeItem.presenter.setReadOnly(!datePicker.isGregorian());
        TimeEditEventItem.onDateTimePicked(timeItem, view.getId(), datePicker.getYear(), datePicker.getMonth(),
            datePicker.getDayOfMonth());
        // The to_row_parent row reports status 70 and every other row reports 67, each tagged with
        // whether the event is new.
        if (view.getId() != R.id.to_row_parent) {
            CalendarReporter.reportStatus67(timeItem.presenter.isNewEvent());
        } else {
            CalendarReporter.reportStatus70(timeItem.presenter.isNewEvent());
        }
    }
}
