/*
 * Cached card data for one subscription row: the base id and service id, plus the card payload,
 * its version, an expiry value, an event id, a select time and six reserved text columns. Values
 * come in from a cursor row and go back out through toContentValues under the same column names,
 * so adding a column means updating both places. The reserved columns have no accessors here and
 * only travel through that round trip. copy is inherited, so it carries over only the id and
 * service id.
 */
package com.hihonor.calendar.subscription.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 订阅卡片数据缓存信息
 */
public class SubCacheDataInfo extends BaseSubscriptionInfo {

    /**
     * JSON_NO_DATA
     */
    public static final String JSON_NO_DATA = "NoData";

    /**
     * JSON_NO_CHANGE
     */
    public static final String JSON_NO_CHANGE = "NoChanged";

    /**
     * JSON_UNKNOWN
     */
    public static final String JSON_UNKNOWN = "Unknown";

    /**
     * DEFAULT_EXPIRED_DAYS
     */
    public static final int DEFAULT_EXPIRED_DAYS = 30;

    /**
     * MAX_EXPIRED_DAYS
     */
    public static final int MAX_EXPIRED_DAYS = 365;
    /**
     * Fields start at 0 or "", so a record built without a cursor writes those defaults rather
     * than nulls.
     */
    private int selectTime = 0;

    private String cardData = "";

    private String cardVer = "";

    private long expiredTime = 0;

    private int eventId = 0;

    private String reserved1 = "";

    private String reserved2 = "";

    private String reserved3 = "";

    private String reserved4 = "";

    private String reserved5 = "";

    private String reserved6 = "";

    /**
     * SubCacheDataInfo
     */
    public SubCacheDataInfo() {

    }

    /**
     * SubCacheDataInfo
     *
     * @param cursor cursor
     */
    public SubCacheDataInfo(Cursor cursor) {
        // The base constructor reads _id and service_id first. The remaining columns are read here
        // without the base class's IllegalStateException handling, so such an exception from this
        // part reaches the caller.
        super(cursor);
        if (cursor != null) {
            // Reads from whatever row the cursor is positioned on, so the caller must move it to a
            // valid row first.
            selectTime = cursor.getInt(cursor.getColumnIndex("select_time"));
            cardData = cursor.getString(cursor.getColumnIndex("card_data"));
            cardVer = cursor.getString(cursor.getColumnIndex("card_ver"));
            expiredTime = cursor.getLong(cursor.getColumnIndex("expired_time"));
            eventId = cursor.getInt(cursor.getColumnIndex("event_id"));
            reserved1 = cursor.getString(cursor.getColumnIndex("reserved1"));
            reserved2 = cursor.getString(cursor.getColumnIndex("reserved2"));
            reserved3 = cursor.getString(cursor.getColumnIndex("reserved3"));
            reserved4 = cursor.getString(cursor.getColumnIndex("reserved4"));
            reserved5 = cursor.getString(cursor.getColumnIndex("reserved5"));
            reserved6 = cursor.getString(cursor.getColumnIndex("reserved6"));
        }
    }

    /**
     * getSelectTime
     *
     * @return selectTime
     */
    public int getSelectTime() {
        return selectTime;
    }

    /**
     * setSelectTime
     *
     * @param selectTime selectTime
     */
    public void setSelectTime(int selectTime) {
        this.selectTime = selectTime;
    }

    /**
     * getCardData
     *
     * @return cardData
     */
    public String getCardData() {
        return cardData;
    }

    /**
     * setCardData
     *
     * @param cardData cardData
     */
    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    /**
     * getCardVer
     *
     * @return cardVer
     */
    public String getCardVer() {
        return cardVer;
    }

    /**
     * set CardVer
     *
     * @param cardVer cardVer
     */
    public void setCardVer(String cardVer) {
        this.cardVer = cardVer;
    }

    /**
     * expired Time
     *
     * @return expiredTime
     */
    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * setExpiredTime
     *
     * @param expiredTime expiredTime
     */
    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * getEventId
     *
     * @return eventId
     */
    public int getEventId() {
        return eventId;
    }

    /**
     * setEventId
     *
     * @param eventId eventId
     */
    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    @Override
    public ContentValues toContentValues() {
        // Starts from the base values, so service_id is included but the row id is not.
        ContentValues contentValues = super.toContentValues();
        contentValues.put("select_time", selectTime);
        contentValues.put("card_data", cardData);
        contentValues.put("card_ver", cardVer);
        // expiredTime is stored as a long, and eventId and selectTime as ints, the same types the
        // cursor constructor reads them with.
        contentValues.put("expired_time", expiredTime);
        contentValues.put("event_id", eventId);
        contentValues.put("reserved1", reserved1);
        contentValues.put("reserved2", reserved2);
        contentValues.put("reserved3", reserved3);
        contentValues.put("reserved4", reserved4);
        contentValues.put("reserved5", reserved5);
        contentValues.put("reserved6", reserved6);
        return contentValues;
    }
}
