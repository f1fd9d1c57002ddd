/*
 * Queries the SMS inbox content provider and copies each row into a BaseSubHelper.SmsData, oldest
 * first. readUnParserSmsList returns only messages newer than a given time, and readSmsList
 * returns every row at a given uri. Both return null instead of an empty list when the cursor is
 * null, has no rows, or the query or a column lookup throws one of the caught exceptions, so
 * callers must check for null.
 */
package com.hihonor.calendar.message.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.message.base.BaseSubHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads SMS messages from the inbox.
 *
 */
public class TrafficSms {
    private static final String TAG = "TrafficSms";

    /**
     * Inbox content URI; readUnParserSmsList always queries it.
     */
    public static final Uri URI_INBOX = Uri.parse("content://sms/inbox");

    /**
     * Columns copied into SmsData. A column missing from the cursor makes getColumnIndexOrThrow
     * throw IllegalArgumentException, which is caught, so the whole read returns null.
     */
    public static final String[] PROJECTION = {
        "_id", "address", "body", "date", "service_center", "sub_id"};

    /**
     * A strict comparison, so a message dated exactly at the given time is excluded.
     */
    private static final String SMS_WHERE_OF_DATE = "date > ? ";

    /**
     * 5000 ms.
     */
    private static final long SMS_DATE_INTERVAL = 1000 * 5;

    /**
     * read msg.
     *
     * @param lastParserDate date of the last parsed message
     * @return messages received after that date, or null
     */
    public static List<BaseSubHelper.SmsData> readUnParserSmsList(long lastParserDate) {
        // A value of zero or less means no earlier parse, so the window starts five seconds before
        // now.
        if (lastParserDate <= 0) {
            // 获取当前时间, 并减去5秒, 确保解析到该事件
            lastParserDate = System.currentTimeMillis() - SMS_DATE_INTERVAL;
        }
        Log.info(TAG, "last parser date:" + lastParserDate);
        Context context = Utils.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        // try-with-resources closes the cursor on every path, including early returns and caught
        // exceptions.
        try (Cursor cur = contentResolver.query(URI_INBOX, PROJECTION, SMS_WHERE_OF_DATE, new String[]{String.valueOf(lastParserDate)}, "date ASC")) {
            if (cur == null) {
                Log.e(TAG, "cur is null!");
                return null;
            }
            if (cur.getCount() == 0) {
                Log.i(TAG, "Sms count is 0.");
                return null;
            }
            List<BaseSubHelper.SmsData> smsDataList = new ArrayList<>();
            // Rows arrive in ascending date order, so the list's last element is the newest
            // message.
            while (cur.moveToNext()) {
                BaseSubHelper.SmsData smsData = new BaseSubHelper.SmsData();
                smsData.id = cur.getLong(cur.getColumnIndexOrThrow("_id"));
                smsData.address = cur.getString(cur.getColumnIndexOrThrow("address"));
                smsData.body = cur.getString(cur.getColumnIndexOrThrow("body"));
                smsData.date = cur.getLong(cur.getColumnIndexOrThrow("date"));
                smsData.serviceCenter = cur.getString(cur.getColumnIndexOrThrow("service_center"));
                smsData.subId = cur.getString(cur.getColumnIndexOrThrow("sub_id"));
                smsDataList.add(smsData);
            }
            return smsDataList;
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "readUnParserSmsList has a ex");
        }
        return null;
    }

    /**
     * No selection, so every row at the given uri is read. The uri must expose all PROJECTION
     * columns, or the read returns null.
     */
    public static List<BaseSubHelper.SmsData> readSmsList(Uri uri) {
        Context context = Utils.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        try (Cursor cur = contentResolver.query(uri, PROJECTION, null, null, "date ASC")) {
            if (cur == null) {
                Log.e(TAG, "cur is null!");
                return null;
            }
            if (cur.getCount() == 0) {
                Log.i(TAG, "Sms count is 0.");
                return null;
            }
            List<BaseSubHelper.SmsData> smsDataList = new ArrayList<>();
            while (cur.moveToNext()) {
                BaseSubHelper.SmsData smsData = new BaseSubHelper.SmsData();
                smsData.id = cur.getLong(cur.getColumnIndexOrThrow("_id"));
                smsData.address = cur.getString(cur.getColumnIndexOrThrow("address"));
                smsData.body = cur.getString(cur.getColumnIndexOrThrow("body"));
                smsData.date = cur.getLong(cur.getColumnIndexOrThrow("date"));
                smsData.serviceCenter = cur.getString(cur.getColumnIndexOrThrow("service_center"));
                smsData.subId = cur.getString(cur.getColumnIndexOrThrow("sub_id"));
                smsDataList.add(smsData);
            }
            return smsDataList;
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "readSmsList has a ex");
        }
        return null;
    }
}
