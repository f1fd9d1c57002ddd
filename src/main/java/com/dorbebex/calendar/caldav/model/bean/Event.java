/*
 * Holds one calendar event as Android ContentValues, keyed by CalendarContract event columns plus
 * four generic sync columns reused for the etag, recurrence id, raw data and UID. Subclasses
 * decide how the etag is read and written. checkEventValuesChanged overwrites the stored values
 * with those from another set for every comparable column, so it should run only after
 * mContentValues has been filled.
 */
package com.dorbebex.calendar.caldav.model.bean;

import android.content.ContentValues;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.ArrayList;

public abstract class Event {
    private static final String TAG = "Event";

    private static final String COUNT = "COUNT";

    private static final String INTERVAL = "INTERVAL";

    /**
     * The trailing semicolon is part of the match, so getValidRule strips this clause only when it
     * is followed by another rule part.
     */
    private static final String DEFAULT_UNTIL = "UNTIL=19700101T000000Z;";

    /**
     * These keys map event fields onto the events table's free sync_data columns.
     */
    public static String ETAG = "sync_data1";

    public static String RECURRENCE_ID = "sync_data2";

    public static String RAWDATA = "sync_data3";

    public static String UID = "sync_data4";

    public static String RRULE =  CalendarContract.Events.RRULE;

    /**
     * 日历事件valus容器
     */
    public ContentValues mContentValues;

    public Event() {
        mContentValues = new ContentValues();
    }

    /**
     * @return 需要判断更改的属性集合
     */
    public static ArrayList<String> getComparableItems() {
        // A new list is built on each call, so callers may change it without affecting later
        // calls.
        ArrayList<String> sysItems = new ArrayList<>();
        sysItems.add(CalendarContract.Events.DTSTART);
        sysItems.add(CalendarContract.Events.DTEND);
        sysItems.add(CalendarContract.Events.EVENT_TIMEZONE);
        sysItems.add(CalendarContract.Events.EVENT_END_TIMEZONE);
        sysItems.add(CalendarContract.Events.ALL_DAY);
        sysItems.add(CalendarContract.Events.DURATION);
        sysItems.add(CalendarContract.Events.TITLE);
        sysItems.add(CalendarContract.Events.CALENDAR_ID);
        sysItems.add(CalendarContract.Events._SYNC_ID);
        sysItems.add(Event.ETAG);
        sysItems.add(CalendarContract.Events.DESCRIPTION);
        sysItems.add(CalendarContract.Events.EVENT_LOCATION);
        sysItems.add(CalendarContract.Events.ACCESS_LEVEL);
        sysItems.add(CalendarContract.Events.STATUS);
        sysItems.add(CalendarContract.Events.RDATE);
        sysItems.add(CalendarContract.Events.RRULE);
        sysItems.add(CalendarContract.Events.EXRULE);
        sysItems.add(CalendarContract.Events.EXDATE);
        sysItems.add(Event.UID);
        return sysItems;
    }

    /**
     * 用于判断属性是否改变，并把改变的值写入mContentValues
     *
     * @return 是否改变
     */
    public boolean checkEventValuesChanged(ContentValues oldValues) {
        boolean hasChange = false;
        ArrayList<String> list = getComparableItems();
        for (String str : list) {
            Object oldValue = null;
            Object valueCalendar = null;
            // A key that is present with a null value is treated the same as a missing key.
            if (this.mContentValues.containsKey(str)) {
                oldValue = this.mContentValues.get(str);
            }
            if (oldValues.containsKey(str)) {
                valueCalendar = oldValues.get(str);
            }
            if (oldValue != null) {
                if (valueCalendar != null) {
                    // Values are compared as strings, so a Long 5 and a String "5" count as equal.
                    // For example, a stored TITLE "A" against "B" in oldValues becomes "B" and the
                    // method returns true.
                    if (!oldValue.toString().equals(valueCalendar.toString())) {
                        this.mContentValues.put(str, valueCalendar.toString());
                        hasChange = true;
                    } else {
                        continue;
                    }
                } else {
                    // The other set has no value for this column, so the stored value is cleared.
                    this.mContentValues.putNull(str);
                    hasChange = true;
                }
            } else if (valueCalendar == null) {
                Log.d(TAG, "ValueCalendar is null");
            } else {
                this.mContentValues.put(str, valueCalendar.toString());
                hasChange = true;
            }
        }

        return hasChange;
    }

    public long getAndroidCalendarId() {
        Long calendarId = mContentValues.getAsLong(CalendarContract.Events.CALENDAR_ID);
        // Returns -1 when no calendar id is stored.
        return calendarId != null ? calendarId : -1;
    }

    public String getUID() {
        // Returns an empty string only when the key is missing; a key stored with a null value
        // yields null.
        return mContentValues.containsKey(Event.UID) ? mContentValues.getAsString(Event.UID) : "";
    }


    public String getValidRule(String rru) {
        // For example, "FREQ=DAILY;UNTIL=19700101T000000Z;COUNT=3;INTERVAL=1" becomes
        // "FREQ=DAILY;COUNT=3;INTERVAL=1". A null rule is returned unchanged.
        if (rru != null && rru.contains(DEFAULT_UNTIL) && rru.contains(COUNT) && rru.contains(INTERVAL)) {
            rru = rru.replace(DEFAULT_UNTIL, "");
        }
        return rru;
    }

    public void setAndroidCalendarId(long androidCalendarId) {
        if (mContentValues.containsKey(CalendarContract.Events.CALENDAR_ID)) {
            mContentValues.remove(CalendarContract.Events.CALENDAR_ID);
        }
        mContentValues.put(CalendarContract.Events.CALENDAR_ID, androidCalendarId);
    }

    public abstract String getETag();

    public abstract void setETag(String eTag);
}
