/*
 * Runnable that looks up one calendar event by id and appends "_200" to its sync_data6 column. It
 * writes through the sync-adapter URI built by CalendarHelper2 and uses
 * CalendarHelper2.updateSafely.
 */
package com.hihonor.calendar.message;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * 事件同步的内部任务
 *
 */
public final class EventSyncTask implements Runnable {
    /**
     * -1 marks no event, and run then returns at once.
     */
    public final long eventId;

    public EventSyncTask(long id) {
        this.eventId = id;
    }

    @Override
    public final void run() {
        long id = this.eventId;
        if (id == -1) {
            return;
        }
        // try-with-resources closes the cursor and accepts a null one, which is handled just
        // below.
        try (Cursor cursor = CalendarUtils.getAppContext().getContentResolver().query(
                CalendarContract.Events.CONTENT_URI, new String[]{"_id", "sync_data6"}, "_id = ? ",
                new String[]{String.valueOf(id)}, "_id DESC")) {
            if (cursor == null || cursor.getCount() == 0) {
                CalendarLog.logError("MessageHelper", "update teddy event no matching");
                return;
            }
            // Rewinds before the loop so moveToNext starts at the first row. Because _id is
            // matched exactly, at most one row is expected.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                Uri syncAdapterUri = CalendarHelper2.buildSyncAdapterUri(CalendarContract.Events.CONTENT_URI);
                Uri eventUri = ContentUris.withAppendedId(syncAdapterUri,
                        cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                ContentValues values = new ContentValues();
                String teddySubFlag = cursor.getString(cursor.getColumnIndexOrThrow("sync_data6"));
                // Example: "abc" becomes "abc_200", and a second run would give "abc_200_200". A
                // null value becomes "null_200" through string concatenation.
                values.put("sync_data6", teddySubFlag + "_200");
                CalendarHelper2.updateSafely(CalendarUtils.getAppContext().getContentResolver(), eventUri, values,
                        null, null);
            }
        }
    }
}
