/*
 * Handles the add-card button. It reports the operation, then opens the card-style edit sheet for
 * the activity's holiday when a card helper exists.
 */
package com.android.calendar;

import com.android.calendar.event.CalendarTransitionController;
import com.hihonor.calendar.common.utils.CalendarReporter;

final class EventInfoActionListener implements CalendarTransitionController.OnAddCardBtnClickListener {
    final EventInfoActivity activity;

    @Override
    public final void onAddCardClick() {
        CalendarReporter.reportImportantCardOperate(0, 0);
        // With no card helper the click only reports.
        if (EventInfoActivity.getCardHelper(this.activity) != null) {
            // The holiday millis value is passed twice, so both time arguments of the sheet get
            // the same value.
            EventInfoActivity.getCardHelper(this.activity).showCardStyleEditSheet(EventInfoActivity.getHolidayName(this.activity), EventInfoActivity.getHolidayMillis(this.activity), EventInfoActivity.getHolidayMillis(this.activity), null, 1101, -1, false);
        }
    }

    EventInfoActionListener(EventInfoActivity eventInfoActivity) {
        activity = eventInfoActivity;
    }
}
