/*
 * Dialog button listener that calls AttendeesActivity.submitVipAttendees for its stored activity,
 * whichever button is pressed.
 */
package com.android.calendar.event;

import android.content.DialogInterface;

public final class AttendeesDismissListener implements DialogInterface.OnClickListener {
    public final AttendeesActivity activity;

    public AttendeesDismissListener(AttendeesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AttendeesActivity.submitVipAttendees(activity);
    }
}
