package com.hihonor.calendar.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;

/**
 * Records that feedback on a message event was sent: its sync_data6 becomes "noticeNo_200", the
 * value the event details screen reads to keep the feedback card hidden.
 */
public final class FeedbackSyncTask implements Runnable {
    private final long eventId;

    public FeedbackSyncTask(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public void run() {
        ContentResolver resolver = CalendarUtils.getAppContext().getContentResolver();
        Uri eventUri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
        String noticeNo = "";
        try (Cursor cursor = resolver.query(eventUri, new String[]{Events.SYNC_DATA6}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                noticeNo = cursor.getString(0).split("_")[0];
            }
        }
        ContentValues values = new ContentValues();
        values.put(Events.SYNC_DATA6, noticeNo + "_200");
        CalendarHelper2.updateSafely(resolver,
                ContentUris.withAppendedId(CalendarHelper2.buildSyncAdapterUri(Events.CONTENT_URI), eventId),
                values, null, null);
    }
}
