/*
 * Routes a dialog's dismiss event back to the activity that showed it, with the handler chosen by
 * the type given at construction.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.DialogInterface;

import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.workcenter.ServiceModeActivity;

public final class ActivityDismissListener implements DialogInterface.OnDismissListener {

    public final int type;

    public final CalendarActivity activity;

    public ActivityDismissListener(CalendarActivity calendarActivity, int type) {
        this.type = type;
        this.activity = calendarActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Type 0 casts the activity to SmartScanActivity and any other value casts it to
        // ServiceModeActivity, so the type must match the activity's real class or the cast throws
        // ClassCastException.
        switch (this.type) {
            case 0:
                SmartScanActivity.onDialogDismiss((SmartScanActivity) activity, dialogInterface);
                return;
            default:
                ServiceModeActivity.onPersonalDialogDismiss((ServiceModeActivity) activity, dialogInterface);
                return;
        }
    }
}
