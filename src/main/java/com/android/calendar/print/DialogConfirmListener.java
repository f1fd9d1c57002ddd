/*
 * Dialog button handler that, when the calendar adapter exists, passes its calendar items to
 * PrintStateUtils.resetItemState. With no adapter, the click does nothing.
 */
package com.android.calendar.print;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
    final PrintActivity activity;

    DialogConfirmListener(PrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (PrintActivity.getCalendarAdapter(activity) != null) {
            PrintStateUtils.resetItemState(PrintActivity.getCalendarAdapter(activity).getCalendars());
        }
    }
}
