/*
 * Sends the list of calendar provider operations given at construction as one batch through a
 * CalendarQueryHandler. The handler is built on the helper's application context, and the batch
 * targets the authority of the Calendars content URI.
 */
package com.hihonor.calendar.reminder;

import android.provider.CalendarContract;

import com.android.calendar.CalendarQueryHandler;

import java.util.ArrayList;

final class CalendarBatchRunnable implements Runnable {
    final EventReminderHelper owner;
    final ArrayList calendars;

    CalendarBatchRunnable(EventReminderHelper eventReminderHelper, ArrayList arrayList) {
        this.owner = eventReminderHelper;
        this.calendars = arrayList;
    }

    @Override
    public final void run() {
        new CalendarQueryHandler(EventReminderHelper.getAppContext(this.owner)).startBatch(0, null, CalendarContract.Calendars.CONTENT_URI.getAuthority(), this.calendars, 0L);
    }
}
