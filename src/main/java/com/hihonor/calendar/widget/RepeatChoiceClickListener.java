/*
 * Handles a tap on an entry of the repeat-choice dialog. It records the tapped index as the
 * activity's repeat position and shows that option's text. It marks the event changed only when
 * the choice differs from the one checked when the dialog opened. Then it reports the index,
 * dismisses the dialog and calls the activity's pickedHour.
 */
package com.hihonor.calendar.widget;

import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.CalendarReporter;

final class RepeatChoiceClickListener implements DialogInterface.OnClickListener {
    final CardAddEventActivity activity;
    /**
     * This is the index that was checked when the dialog was built; it is compared with the tapped
     * index to detect a real change.
     */
    final int checkedPosition;

    RepeatChoiceClickListener(CardAddEventActivity activity, int checkedPosition) {
        this.activity = activity;
        this.checkedPosition = checkedPosition;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Choosing the entry for value 11 (lunar yearly) also sets the lunar calendar type.
        if (CardAddEventActivity.eventModel(this.activity).indexOf(Integer.valueOf(11)) == which) {
            CardAddEventActivity.setRecurrenceState(this.activity, 1);
        }

        // Copies the activity's event calendar into its event model before the repeat text and
        // date labels are refreshed.
        CardAddEventActivity.getEventModel(this.activity).mEventCalendar =
                CardAddEventActivity.getEventCalendar(this.activity);
        this.activity.repeatText.setText(this.activity.repeatOptions.get(which));
        if (this.checkedPosition != which) {
            CardAddEventActivity.markUserChanged(this.activity);
        }

        this.activity.repeatText.setContentDescription(this.activity.repeatOptions.get(which));
        this.activity.repeatPosition = which;
        // repeatPosition is already updated at this point, so this helper and updateDateLabels run
        // after the new choice is stored.
        CardAddEventActivity.applyRepeatText(this.activity);
        this.activity.updateDateLabels();
        CalendarReporter.reportTypeNotice(which);
        dialog.dismiss();
        CardAddEventActivity.pickedHour(this.activity);
    }
}
