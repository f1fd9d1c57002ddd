package com.dorbebex.calendar.caldav.model.bean;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * An event row of the device's calendar provider that mirrors a CalDAV event.
 */
public class AndroidEvent extends Event {
    private final Uri uri;
    private String syncID;

    public AndroidEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public String getSyncID() {
        return syncID;
    }

    public void setSyncID(String syncID) {
        this.syncID = syncID;
    }

    public String getRecurrenceId() {
        return mContentValues.getAsString(Event.RECURRENCE_ID);
    }

    @Override
    public String getETag() {
        return mContentValues.getAsString(Event.ETAG);
    }

    @Override
    public void setETag(String eTag) {
        mContentValues.put(Event.ETAG, eTag);
    }

    /**
     * Copies the compared columns of the cursor's current row, and the raw data, into the values.
     */
    public void readContentValues(Cursor cursor) {
        for (String column : getComparableItems()) {
            int index = cursor.getColumnIndex(column);
            if (index >= 0 && !cursor.isNull(index)) {
                mContentValues.put(column, cursor.getString(index));
            }
        }
        int raw = cursor.getColumnIndex(Event.RAWDATA);
        if (raw >= 0 && !cursor.isNull(raw)) {
            mContentValues.put(Event.RAWDATA, cursor.getString(raw));
        }
        int recurrence = cursor.getColumnIndex(Event.RECURRENCE_ID);
        if (recurrence >= 0 && !cursor.isNull(recurrence)) {
            mContentValues.put(Event.RECURRENCE_ID, cursor.getString(recurrence));
        }
        int sync = cursor.getColumnIndex(CalendarContract.Events._SYNC_ID);
        if (syncID == null && sync >= 0) {
            syncID = cursor.getString(sync);
        }
    }
}
