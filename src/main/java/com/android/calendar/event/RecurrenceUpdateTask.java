/*
 * Builds a UTC-formatted string from startTime, reads the event's current dtstart and exdate, and
 * merges the new time with them through EventModelUtils.mergeExdate. It then writes exdate, the
 * model's rrule and, when one was read, the old dtstart back to the same event row.
 */
package com.android.calendar.event;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.android.calendar.CalendarEventModel;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.LogUtil;

/**
 * Updates exdate, dtstart and rrule of the event through the query handler.
 */
final class RecurrenceUpdateTask implements Runnable
{
    final EventModelUtils owner;
    
    final boolean allDay;
    
    final long startTime;
    
    final CalendarEventModel eventModel;
    
    RecurrenceUpdateTask(final EventModelUtils owner, final boolean allDay, final long startTime, final CalendarEventModel eventModel) {
        this.owner     = owner;
        this.allDay    = allDay;
        this.startTime = startTime;
        this.eventModel = eventModel;
    }
    
    @Override
    public final void run() {
        final EventModelUtils owner = this.owner;
        final CalendarTime time = new CalendarTime();
        // For all-day events the all-day timezone type is set before startTime is applied.
        if (this.allDay) {
            time.setTimezoneType(CalendarTime.TIMEZONE_ALL_DAY);
        }
        time.set(this.startTime);
        time.normalize();
        // Moved to UTC before formatting, so the value merged into exdate is a UTC string.
        time.setTimezone("UTC");
        time.format();
        final String format = time.format();
        final Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, this.eventModel.mId);
        final String[] projection = { "dtstart", "exdate" };
        Cursor cursor = null;
        // -1 marks that no dtstart was read, which leaves dtstart out of the update.
        long long1 = -1L;
        // If the query or the merge throws SecurityException, exdate falls back to this single
        // formatted time.
        String s = format;
        try {
            cursor = EventModelUtils.getContext(owner).getContentResolver().query(uri, projection, null, null, null);
            s = EventModelUtils.mergeExdate(owner, s, cursor);
            if (cursor != null) {
                final int count = cursor.getCount();
                long1 = -1L;
                if (count > 0) {
                    long1 = cursor.getLong(cursor.getColumnIndexOrThrow("dtstart"));
                }
            }
        }
        catch (SecurityException ex) {
            LogUtil.logWarn("EditEventHelper", "SecurityException");
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("exdate", s);
        if (long1 != -1L) {
            contentValues.put("dtstart", Long.valueOf(long1));
        }
        contentValues.put("rrule", this.eventModel.mRrule);
        // Issued asynchronously through the owner's query handler with its next token and no
        // cookie.
        EventModelUtils.getQueryHandler(this.owner).startUpdate(EventModelUtils.getQueryHandler(this.owner).getNextToken(), null, uri, contentValues, null, null, 0L);
    }
}
