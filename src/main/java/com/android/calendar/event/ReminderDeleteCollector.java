/*
 * Used as a per-item action. Each Integer minutes value given to accept that is not in
 * existingMinutes adds, to operations, a delete of this event's reminder rows with those minutes.
 * Nothing is applied here; the collected operations are left for the caller to run.
 */
package com.android.calendar.event;

import android.content.ContentProviderOperation;
import android.net.Uri;
import android.provider.CalendarContract;

import com.hihonor.calendar.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Queues a reminder delete for each minutes value that is not in existingMinutes.
 */
public final class ReminderDeleteCollector implements Consumer
{
    public final ArrayList existingMinutes;
    
    public final long eventId;
    
    public final ArrayList operations;
    
    public ReminderDeleteCollector(final long eventId, final ArrayList existingMinutes, final ArrayList operations) {
        this.existingMinutes = existingMinutes;
        this.eventId        = eventId;
        this.operations     = operations;
    }
    
    @Override
    public final void accept(final Object o) {
        // Items must be Integer, or the cast throws ClassCastException. The lookup in
        // existingMinutes uses Integer equals, so its values must be Integer as well.
        final Integer n = (Integer)o;
        final Uri contentUri = EventModelUtils.contentUri;
        if (!existingMinutes.contains(n)) {
            final long eventId = this.eventId;
            LogUtil.logInfoDetail("EditEventHelper", "delete db data eventId " + eventId + " minutes " + n);
            final ContentProviderOperation build = ContentProviderOperation.newDelete(CalendarContract.Reminders.CONTENT_URI).withSelection("event_id=? AND minutes=?", new String[] { Long.toString(eventId), String.valueOf(n) }).build();
            operations.add(build);
        }
    }
}
