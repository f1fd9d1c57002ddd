package com.hihonor.calendar.subscription.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The last subscription state of one service (row of the SubscriptionStatus table).
 */
public class SubscriptionStatusInfo extends BaseSubscriptionInfo {
    private String status = "";

    private long updateTime = 0;

    public SubscriptionStatusInfo() {
    }

    public SubscriptionStatusInfo(Cursor cursor) {
        super(cursor);
        if (cursor != null) {
            status = cursor.getString(cursor.getColumnIndex("status"));
            updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        }
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("status", status);
        values.put("update_time", updateTime);
        return values;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        this.updateTime = System.currentTimeMillis();
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
