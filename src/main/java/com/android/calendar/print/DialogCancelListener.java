/*
 * When the calendar selection dialog is cancelled, this passes the list's calendar items to
 * PrintStateUtils.resetItemState if the adapter exists; with a null adapter, cancelling does
 * nothing.
 */
package com.android.calendar.print;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final PrintActivity activity;

    DialogCancelListener(PrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (PrintActivity.getCalendarAdapter(activity) != null) {
            PrintStateUtils.resetItemState(PrintActivity.getCalendarAdapter(activity).getCalendars());
        }
    }
}
