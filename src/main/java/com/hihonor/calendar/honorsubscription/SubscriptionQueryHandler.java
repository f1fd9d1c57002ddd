/*
 * Receives the subscription calendar query started by SubscriptionDataHelper.startAccountQuery.
 * When the cursor arrives, it reads the calendar into a CalendarItem and queues a SaveEventTask on
 * the thread pool with the parsed events.
 */
package com.hihonor.calendar.honorsubscription;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.android.calendar.CalendarQueryHandler;
import com.hihonor.calendar.calendars.CalendarItem;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;

import java.util.ArrayList;

final class SubscriptionQueryHandler extends CalendarQueryHandler {

    /**
     * The parsed events, handed unchanged to SaveEventTask.
     */
    final ArrayList eventList;
    /**
     * The context given to SaveEventTask; the superclass gets the separate first context.
     */
    final Context context;

    SubscriptionQueryHandler(Context context, Context taskContext, ArrayList eventList) {
        super(context);
        this.context = taskContext;
        this.eventList = eventList;
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A null cursor is ignored. An empty cursor still queues a save, with a CalendarItem whose
        // calendar fields are not set.
        if (cursor != null) {
            try {
                try {
                    CalendarItem calendarItem = new CalendarItem();
                    SubscriptionDataHelper.readCalendarCursor(cursor, calendarItem);
                    ThreadPoolManager.getInstance().execute(new SaveEventTask(this.context, calendarItem, this.eventList));
                } catch (CursorIndexOutOfBoundsException e) {
                    CalendarLog.logErrorDetail("SubscriptionDataHelper", "onQueryComplete analyse cursor data exception");
                }
            } finally {
                // The cursor is closed even when reading it fails.
                cursor.close();
            }
        }
    }
}
