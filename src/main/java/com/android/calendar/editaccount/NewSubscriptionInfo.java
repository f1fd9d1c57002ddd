/*
 * Holds one subscription row: the base fields plus sub-item id, recommend flag, ICS URL id,
 * strategy, update time and six reserved strings. A record is either built empty and filled
 * through setters before an insert, or read from a cursor row; toContentValues writes it back
 * under the column names declared in NewSubscriptionDbHelper, so both files must keep those names
 * in step.
 */
package com.android.calendar.editaccount;

import android.content.ContentValues;
import android.database.Cursor;

import com.hihonor.calendar.subscription.model.BaseSubscriptionInfo;

/**
 *  Subscription information record
 *
 */
public class NewSubscriptionInfo extends BaseSubscriptionInfo {
     /**
      * Strings start empty and updateTime at 0, so an unfilled record writes empty strings and a
      * current timestamp; strategy and reserved2 to reserved6 have no setters here and only change
      * when read from a cursor.
      */
     private String subItemId = "";
     private boolean isRecommendSub = false;
     private String icsUrlId = "";
     private String strategy = "";
     private String reserved1 = "";
     private String reserved2 = "";
     private String reserved3 = "";
     private String reserved4= "";
     private String reserved5 = "";
     private String reserved6 = "";
     private long updateTime = 0;
     /**
      * The recommend flag is stored as an int column holding 1 or 0.
      */
     private static final int OPEN_RECOMMEND_SUBSCRIPTION = 1;
     private static final int CLOSE_RECOMMEND_SUBSCRIPTION = 0;

    public NewSubscriptionInfo() {
        super();
    }

    /**
     * create object using Cursor
     * @param cursor Cursor
     */
    public NewSubscriptionInfo(Cursor cursor) {
        // The base fields are read first; with a null cursor every field here keeps its default.
        super(cursor);
        if (cursor != null) {
            // Each column is found by name, so the cursor must carry all of them, as the helper's
            // PROJECTIONS does; a missing column gives index -1.
            subItemId = cursor.getString(
                    cursor.getColumnIndex(NewSubscriptionDbHelper.COLUMN_SUB_ITEM_ID));
            // Any value other than 0 reads as recommended, so a stored 2 becomes true and is
            // written back as 1.
            isRecommendSub = cursor.getInt(
                    cursor.getColumnIndex(NewSubscriptionDbHelper.COLUMN_RECOMMEND_TYPE))
                    != CLOSE_RECOMMEND_SUBSCRIPTION;
            // A SQL NULL comes back from getString as null and replaces the empty default.
            icsUrlId = cursor.getString(
                    cursor.getColumnIndex(NewSubscriptionDbHelper.COLUMN_ICS_URLID));
            strategy = cursor.getString(
                    cursor.getColumnIndex(NewSubscriptionDbHelper.COLUMN_STRATEGY));
            updateTime = cursor.getLong(
                    cursor.getColumnIndex(NewSubscriptionDbHelper.COLUMN_UPDATE_TIME));
            reserved1 = cursor.getString(
                    cursor.getColumnIndex(NewSubscriptionDbHelper.COLUMN_RESERVED1));
            reserved2 = cursor.getString(
                    cursor.getColumnIndex(NewSubscriptionDbHelper.COLUMN_RESERVED2));
            reserved3 = cursor.getString(
                    cursor.getColumnIndex(NewSubscriptionDbHelper.COLUMN_RESERVED3));
            reserved4 = cursor.getString(
                    cursor.getColumnIndex(NewSubscriptionDbHelper.COLUMN_RESERVED4));
            reserved5= cursor.getString(
                    cursor.getColumnIndex(NewSubscriptionDbHelper.COLUMN_RESERVED5));
            reserved6 = cursor.getString(
                    cursor.getColumnIndex(NewSubscriptionDbHelper.COLUMN_RESERVED6));
        }
    }

    /**
     * get icsUrlId
     * @return icsUrlId
     */
    public String getIcsUrlId() {
        return icsUrlId;
    }

    /**
     * set reserved1
     * @param reserved1 String
     */
    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    /**
     * get reserved1
     * @return String
     */
    public String getReserved1() {
        return this.reserved1;
    }

    /**
     * get updateTime
     * @return long
     */
    public long getUpdateTime() {
        return this.updateTime;
    }

    /**
     * set the subItemId
     * @param subItemId String
     */
    public void setSubItemId(String subItemId) {
        this.subItemId = subItemId;
    }

    /**
     * get subItemId
     */
    public String getSubItemId() {
        return subItemId;
    }

    /**
     * set icsUrlId
     * @param icsUrlId String
     */
    public void setIcsUrlId(String icsUrlId) {
        this.icsUrlId = icsUrlId;
    }

    /**
     * set the isRecommendSub
     * @param recommend boolean
     */
    public void setRecommendSub(boolean recommend) {
        this.isRecommendSub = recommend;
    }

    /**
     * set updateTime
     * @param updateTime long
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Starts from the base class's values and adds this class's columns, so one map covers the
     * whole row.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = super.toContentValues();
        contentValues.put(NewSubscriptionDbHelper.COLUMN_SUB_ITEM_ID, subItemId);
        contentValues.put(NewSubscriptionDbHelper.COLUMN_RECOMMEND_TYPE,
                isRecommendSub ? OPEN_RECOMMEND_SUBSCRIPTION
                        : CLOSE_RECOMMEND_SUBSCRIPTION);
        contentValues.put(NewSubscriptionDbHelper.COLUMN_ICS_URLID, icsUrlId);
        contentValues.put(NewSubscriptionDbHelper.COLUMN_STRATEGY, strategy);
        // An unset updateTime of 0 is replaced by the current time at each call without changing
        // the field, so two calls on a new record can give different values; a value that was set
        // is written unchanged.
        contentValues.put(NewSubscriptionDbHelper.COLUMN_UPDATE_TIME,
                ((updateTime == 0) ? System.currentTimeMillis() : updateTime));
        contentValues.put(NewSubscriptionDbHelper.COLUMN_RESERVED1, reserved1);
        contentValues.put(NewSubscriptionDbHelper.COLUMN_RESERVED2, reserved2);
        contentValues.put(NewSubscriptionDbHelper.COLUMN_RESERVED3, reserved3);
        contentValues.put(NewSubscriptionDbHelper.COLUMN_RESERVED4, reserved4);
        contentValues.put(NewSubscriptionDbHelper.COLUMN_RESERVED5, reserved5);
        contentValues.put(NewSubscriptionDbHelper.COLUMN_RESERVED6, reserved6);
        return contentValues;
    }
}
