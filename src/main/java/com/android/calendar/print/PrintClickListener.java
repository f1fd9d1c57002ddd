/*
 * Opens the calendar selection dialog through DialogUtils.safeDialogShow when its trigger view is
 * clicked. If the activity has no dialog yet, the click is ignored.
 */
package com.android.calendar.print;

import android.view.View;

import com.hihonor.calendar.common.utils.DialogUtils;

final class PrintClickListener implements View.OnClickListener {
    final PrintActivity activity;

    PrintClickListener(PrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PrintActivity.getCalendarDialog(activity) != null) {
            DialogUtils.safeDialogShow(activity, PrintActivity.getCalendarDialog(activity), true, false);
        }
    }
}
