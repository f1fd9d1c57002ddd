/*
 * Cancelling the dialog clears the selection controller's selected event, then resets DayView's
 * edit mode.
 */
package com.android.calendar;

import android.content.DialogInterface;

final class DayViewCancelListener implements DialogInterface.OnCancelListener {
    final DayView dayView;

    DayViewCancelListener(DayView dayView) {
        this.dayView = dayView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DayView.getSelectionController(this.dayView).setSelectEvent(null);
        dayView.resetEditMode();
    }
}
