/*
 * Handles the choice in DayView's edit-scope dialog. It turns the clicked item into an edit type
 * and saves the selected event with that type. It then clears drag state and redraws whether or
 * not the save ran.
 */
package com.android.calendar;

import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;

final class DayViewEditClickListener implements DialogInterface.OnClickListener {
    final DayView dayView;

    DayViewEditClickListener(DayView dayView) {
        this.dayView = dayView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Map the chosen dialog item to the edit scope used when saving the event.
        int type;
        if (which == 0) {
            type = 1;
        } else if (which == 1) {
            type = 3;
        } else if (which != 2) {
            CalendarLog.logDebugPrefixed("DayView", "empty else branch");
            type = 3;
        } else {
            type = 2;
        }
        Event selectEvent = DayView.getSelectionController(this.dayView).getSelectEvent();
        // saveEvent runs only if checkEventEditable passes, and the re-sort and refresh run only
        // if saveEvent also returns true.
        if (DayView.checkEventEditable(this.dayView, selectEvent, type) && DayView.getEditEventHelper(this.dayView).saveEvent(selectEvent.model, selectEvent.originalModel, type, -1, false, false, true)) {
            this.dayView.sortEventsWhenEdit(selectEvent);
            DayView.refreshAfterEdit(this.dayView);
        }
        // Reached after a skipped or failed save too, so drag state is cleared on every click.
        this.dayView.clearDragState();
        this.dayView.invalidate();
    }
}
