/*
 * Base record for a subscription row that holds the row id and service id and maps them to and
 * from cursor rows and ContentValues.
 */
package com.hihonor.calendar.subscription.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.hihonor.calendar.common.utils.Log;

/**
 * BaseSubscriptionInfo
 */
public class BaseSubscriptionInfo {

    /**
     * -1 marks a record that has no row id yet, such as one made with the no-argument constructor.
     */
    private static final long DEFAULT_COLUMN_INDEX = -1;

    private long id = DEFAULT_COLUMN_INDEX;

    private String serviceId = "";

    public BaseSubscriptionInfo() {

    }

    public BaseSubscriptionInfo(Cursor cursor) {
        if (cursor != null) {
            // Reads the current row. If the cursor throws IllegalStateException, the warning is
            // logged and any field not yet read keeps its default.
            try {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
                serviceId = cursor.getString(cursor.getColumnIndex("service_id"));
            } catch (IllegalStateException exception) {
                Log.warning("BaseSubscriptionInfo", "Construct IllegalStateException");
            }
        }
    }

    /**
     * getId
     *
     * @return id
     */
    public long getId() {
        return id;
    }

    /**
     * setId
     *
     * @param id id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * get ServiceId
     *
     * @return serviceId
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * setServiceId
     *
     * @param serviceId serviceId
     */
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * toContentValues
     *
     * @return ContentValues
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        // Only service_id is written; the id is left out of the values.
        contentValues.put("service_id", serviceId);
        return contentValues;
    }

    /**
     * copy
     *
     * @param entry entry
     */
    public void copy(BaseSubscriptionInfo entry) {
        // A null entry leaves this object unchanged.
        if (entry == null) {
            return;
        }
        id = entry.id;
        serviceId = entry.serviceId;
    }
}
