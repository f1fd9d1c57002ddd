/*
 * Applies a selection from the repeat dialog of the event editor. The entry whose code is 9
 * launches RecurrencePickerActivity for a result, passing the start time, time zone and current
 * rule. Any other entry updates the calendar type and read-only state, shows the label, syncs the
 * recurrence model and refreshes the presenter. Both paths report the index and dismiss the
 * dialog.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.calendar.recurrencepicker.RecurrencePickerActivity;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.floatingview.FloatViewActivity;

final class RepeatChoiceListener implements DialogInterface.OnClickListener {
    final RepeatEditEventItem repeatItem;

    /**
     * This value is compared with the chosen index; when the two differ, the presenter's
     * showRepeatDialog is called.
     */
    final int requestCode;

    RepeatChoiceListener(RepeatEditEventItem repeatItem, int requestCode) {
        this.repeatItem = repeatItem;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        repeatItem.previousIndex = repeatItem.selectedIndex;
        repeatItem.selectedIndex = which;
        if (((Integer) RepeatEditEventItem.getCodes(repeatItem).get(which)).intValue() == 9) {
            // With no activity this return skips both the report and the dismiss, so the dialog
            // stays open.
            if (repeatItem.presenter.getActivity() == null) {
                return;
            }
            Bundle extras = new Bundle();
            CalendarTime startTime = repeatItem.presenter.getStartTime();
            extras.putLong("bundle_event_start_time", startTime.getTimeInMillis());
            extras.putString("bundle_event_time_zone", startTime.getTimeZone().getID());
            extras.putString("bundle_event_rrule", RepeatEditEventItem.getRrule(repeatItem));
            // The float window state is forwarded only when the context is a FloatViewActivity;
            // otherwise that extra is absent.
            if (repeatItem.context instanceof FloatViewActivity) {
                extras.putBoolean("isFloatView",
                    ((FloatViewActivity) repeatItem.context).isFloatView());
            }
            Intent in = new Intent(repeatItem.context, RecurrencePickerActivity.class);
            in.putExtras(extras);
            try {
                // The result comes back under request code 99; a missing activity is only logged,
                // and the dialog still closes.
                repeatItem.presenter.getActivity().startActivityForResult(in, 99);
            } catch (ActivityNotFoundException e) {
                CalendarLog.logErrorDetail("RepeatEditEventItem",
                    " createRepeatsDialog startActivityForResult ActivityNotFoundException");
            }
        } else {
            // indexOf returns -1 when code 11 is absent, so this branch never matches in that
            // case. On a match, calendar type 1 is set and the presenter becomes read-only. With
            // presenterMode 2, any other entry clears read-only and sets type 0; other modes leave
            // both untouched.
            if (RepeatEditEventItem.getCodes(repeatItem).indexOf(Integer.valueOf(11)) == which) {
                RepeatEditEventItem.setEventCalendarType(repeatItem, 1);
                repeatItem.presenter.setReadOnly(true);
            } else if (repeatItem.presenterMode == 2) {
                repeatItem.presenter.setReadOnly(false);
                RepeatEditEventItem.setEventCalendarType(repeatItem, 0);
            }
            RepeatEditEventItem.getRepeatsView(repeatItem).setText(repeatItem.labels.get(which));
            // requestCode is compared with the list index, not with a code; for example,
            // requestCode 2 with which 4 calls showRepeatDialog.
            if (requestCode != which && repeatItem.presenter != null) {
                repeatItem.presenter.showRepeatDialog();
            }
            RepeatEditEventItem.getRepeatsView(repeatItem).setContentDescription(repeatItem.labels.get(which));
            RepeatEditEventItem.syncRecurrenceModel(repeatItem);
            // Request code 512 with no data notifies the presenter of the change before the layout
            // refresh.
            repeatItem.presenter.onActivityResultData(512, null);
            repeatItem.presenter.updateLayout();
        }
        CalendarReporter.reportTypeNotice(which);
        dialog.dismiss();
    }
}
