/*
 * Adds an exception date to a repeating event in the calendar provider and writes it back together
 * with the given start time and recurrence rule. The date string comes from a CalendarTime set
 * from the controller's time zone, normalized and formatted in UTC. The event's existing exdate is
 * read first so the new value can be appended. Only security and illegal-argument errors are
 * caught and logged, and the cursor is closed in every case.
 */
package com.android.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;

final class ExdateUpdateRunnable implements Runnable {
    final long eventId;

    final boolean allDay;

    final String rrule;

    final DataController controller;

    final long currentEventStartTime;

    ExdateUpdateRunnable(DataController controller, boolean allDay, long eventId, long startTime, String rrule) {
        this.controller = controller;
        this.allDay = allDay;
        this.eventId = eventId;
        this.currentEventStartTime = startTime;
        this.rrule = rrule;
    }

    @Override
    public final void run() {
        String existingExdate = null;
        Cursor cursor = null;
        CalendarTime calendarTime = new CalendarTime();
        if (allDay) {
            calendarTime.setFlag(CalendarTime.FLAG_ALL_DAY);
        }
        calendarTime.set(DataController.getTimeZone(controller));
        calendarTime.normalize();
        calendarTime.setTimezone("UTC");
        calendarTime.format();
        String exdate = calendarTime.format();
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        try {
            ContentResolver resolver = DataController.getContext(controller).getContentResolver();
            String[] strings = new String[1];
            strings[0] = "exdate";
            cursor = resolver.query(uri, strings, null, null, null);
            // A null cursor counts as zero rows; in that case exdate holds only the new date.
            if ((null != cursor ? cursor.getCount() : 0) > 0) {
                int colIndex = 0;
                cursor.moveToPosition(colIndex);
                colIndex = cursor.getColumnIndex("exdate");
                existingExdate = cursor.getString(colIndex);
                // Append the new date to the existing exception dates
                if (!TextUtils.isEmpty(existingExdate)) {
                    // Appending is skipped when the new date already appears anywhere in the
                    // existing text: with an existing value A and a new date B the result is A,B,
                    // and with an existing A,B it stays A,B.
                    if (!existingExdate.contains(exdate)) {
                        exdate = existingExdate + "," + exdate;
                    }
                }
            }
            ContentValues fields = new ContentValues();
            fields.put("exdate", exdate);
            // dtstart and rrule are overwritten with the values passed in, in the same update as
            // exdate.
            fields.put("dtstart", Long.valueOf(currentEventStartTime));
            fields.put("rrule", rrule);
            DataController.getContext(controller).getContentResolver().update(uri, fields, null, null);
        } catch (SecurityException e) {
            CalendarLog.logWarnMessage("DeleteEventHelper", "SecurityException");
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail("DeleteEventHelper",
                    "SecurityException e " + e.getMessage() + " extate = " + exdate + " string = " + existingExdate);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }
}
