package com.hihonor.calendar.editevent.eventitem;

import android.view.View;

/**
 * Tap on the account row of the event editor: event 1 goes to the presenter, then the calendar
 * list dialog (built by updateCalendarList) is shown.
 */
final class AlmanacWidgetCallback implements View.OnClickListener {
    final AccountEditEventItem item;

    AlmanacWidgetCallback(AccountEditEventItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        item.presenter.onActivityResultData(1, null);
        if (item.calendarDialog != null) {
            item.presenter.showDialog(item.calendarDialog);
        }
    }
}
