/*
 * Acknowledges a notify-upload-UE-event binder call by returning whether a context was available;
 * call only builds the reply bundle. Other method names yield null, and each data override only
 * logs its name and returns an empty value.
 */
package com.android.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.calendar.common.utils.CalendarLog;

public class SwitchSettingReporterProvider extends ContentProvider {
    private static final String IS_RECEIVED = "IS_RECEIVED";
    private static final String NOTIFY_UPLOAD_UE_EVENT = "notifyUploadUEEvent";
    private static final String TAG = "SmartSwitchSettingProvider";

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        // Starts true, so the reply reports receipt whenever a context exists; only a missing
        // context turns it false.
        boolean isReceived = true;
        // Stays null for any method other than the notify method, so unknown methods get null
        // rather than an empty bundle.
        Bundle bundle = null;
        // Logs the method and arg of every call, including calls that are then ignored.
        CalendarLog.logWarnMessage(TAG, "method = " + method + " arg = " + arg);
        if (NOTIFY_UPLOAD_UE_EVENT.equals(method)) {
            Context context = getContext();
            if (context == null) {
                CalendarLog.logWarnMessage(TAG, "notifyUploadUEEvent: upload data fail, not get context");
                isReceived = false;
            }
            bundle = new Bundle();
            bundle.putBoolean(IS_RECEIVED, isReceived);
        }
        return bundle;
    }

    @Override
    public final boolean onCreate() {
        // Returns false, the value a provider uses to report that it did not load; call needs
        // nothing set up here.
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        // Each data operation only logs its own name; nothing is read or stored.
        CalendarLog.logDebugPrefixed(TAG, "query.");
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        CalendarLog.logDebugPrefixed(TAG, "insert.");
        return null;
    }

    @Override
    public final int delete(Uri uri, String s, String[] strings) {
        CalendarLog.logDebugPrefixed(TAG, "delete.");
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        CalendarLog.logDebugPrefixed(TAG, "update.");
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        CalendarLog.logDebugPrefixed(TAG, "getType.");
        return null;
    }
}
