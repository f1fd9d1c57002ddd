/*
 * Handles the confirm and cancel buttons of the date-and-time picker dialog opened from the
 * add-event activity. On confirm it reads whether the picked date is lunar and sets the activity's
 * recurrence state. It then remaps a yearly repeat choice between its lunar and plain forms, and
 * finally hands the picked year, month and day to the activity. It writes the activity's
 * repeatPosition directly and uses the activity's static helpers for model indexes and option
 * texts. Cancel changes nothing.
 */
package com.hihonor.calendar.widget;

import android.view.View;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;

final class CardDatePickerCallback implements CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener {
    final CardAddEventActivity activity;
    final View view;

    CardDatePickerCallback(CardAddEventActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onNegativeButtonClick(CustomHwDateAndTimePicker picker) {
    }

    @Override
    public void onPositiveButtonClick(CustomHwDateAndTimePicker picker) {
        // A null picker has nothing to read, so a warning is logged and no activity state changes.
        if (picker == null) {
            CalendarLog.logWarn("CardAddEventActivity", "time dialog is null");
            return;
        }

        boolean isLunar = !picker.isGregorian();
        CardAddEventActivity.setRecurrenceState(this.activity, isLunar ? 1 : 0);
        // Switching calendar type swaps the yearly repeat option for its lunar or plain counterpart.
        if (isLunar) {
            // The repeat position is compared with the index of model value 8 in the event model
            // list. On a match the option texts are rebuilt first, so the lunar yearly text can be
            // found among them by its text.
            if (this.activity.repeatPosition == CardAddEventActivity.eventModel(this.activity)
                    .indexOf(Integer.valueOf(8))) {
                CardAddEventActivity.buildRepeatOptions(this.activity);
                String lunarYearly =
                        CalendarUtils.getAppContext()
                                .getString(R.string.eu3_calendar_other_lunaryearlyrepeat);
                this.activity.repeatPosition = this.activity.repeatOptions.indexOf(lunarYearly);
            } else if (this.activity.repeatPosition != CardAddEventActivity.eventModel(this.activity)
                    .indexOf(Integer.valueOf(8))) {
                // Otherwise the position moves to the index of model value 0.
                this.activity.repeatPosition =
                        CardAddEventActivity.eventModel(this.activity).indexOf(0);
            }

            // Recurrence state is 1 for lunar dates and 0 otherwise.
            CardAddEventActivity.setRecurrenceState(this.activity, 1);
            CardAddEventActivity.applyRepeatText(this.activity);
        } else {
            CardAddEventActivity.setRecurrenceState(this.activity, 0);
            // Only a position at the index of model value 11 is remapped for a Gregorian date. Any
            // other choice keeps its position, and its repeat text is not reapplied.
            if (this.activity.repeatPosition == CardAddEventActivity.eventModel(this.activity)
                    .indexOf(Integer.valueOf(11))) {
                CardAddEventActivity.buildRepeatOptions(this.activity);
                String yearly =
                        CalendarUtils.getAppContext().getString(R.string.yearly_plain);
                this.activity.repeatPosition = this.activity.repeatOptions.indexOf(yearly);
                CardAddEventActivity.applyRepeatText(this.activity);
            }
        }

        // The date is applied last, after the repeat state is settled, using the id of the view
        // this callback was built with.
        CardAddEventActivity
                .applyDateChange(this.activity, this.view.getId(), picker.getYear(), picker.getMonth(),
                        picker.getDayOfMonth());
    }
}
