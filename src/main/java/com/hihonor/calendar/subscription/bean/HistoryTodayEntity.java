package com.hihonor.calendar.subscription.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.hihonor.calendar.subscription.model.BaseSubscriptionInfo;

/**
 * One "history today" entry, as the server sends it and as the history_today table keeps it.
 * time is in seconds.
 */
public class HistoryTodayEntity extends BaseSubscriptionInfo {
    private long time;

    private int month;

    private int day;

    private int num;

    private int year;

    private String date;

    private String yearMonth;

    private String title;

    private String description;

    private String numV2;

    private String lsList;

    public HistoryTodayEntity(Cursor cursor) {
        super(cursor);
        if (cursor == null) {
            return;
        }
        time = getLong(cursor, "_time");
        month = (int) getLong(cursor, "month");
        day = (int) getLong(cursor, "day");
        num = (int) getLong(cursor, "num");
        year = (int) getLong(cursor, "year");
        date = getString(cursor, "_date");
        yearMonth = getString(cursor, "year_month");
        title = getString(cursor, "title");
        description = getString(cursor, "description");
        numV2 = getString(cursor, "num_v2");
        lsList = getString(cursor, "ls_list");
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getLong(index) : 0;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("_time", time);
        values.put("month", month);
        values.put("day", day);
        values.put("num", num);
        values.put("year", year);
        values.put("_date", date);
        values.put("year_month", yearMonth);
        values.put("title", title);
        values.put("description", description);
        values.put("num_v2", numV2);
        values.put("ls_list", lsList);
        return values;
    }

    public long getTime() {
        return time;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getNum() {
        return num;
    }

    public int getYear() {
        return year;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public String getTitle() {
        return title;
    }
}
