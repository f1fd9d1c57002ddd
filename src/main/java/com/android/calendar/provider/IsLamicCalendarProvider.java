/*
 * Reports through a binder call whether the local Islamic calendar preference is turned on. call
 * reads that stored boolean into the reply bundle, and the other ContentProvider overrides return
 * empty results.
 */
package com.android.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarLog;

public class IsLamicCalendarProvider extends ContentProvider {
    private static final String TAG = "IsLamicCalendarProvider";

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        Context context = getContext();
        // Without a context no preference can be read, so the caller receives null instead of a
        // bundle.
        if (context == null) {
            CalendarLog.logWarn(TAG, "content is null");
            return null;
        }
        // Any other method name returns an empty bundle rather than null; the preference reads as
        // false when it was never stored.
        if ("updateShowCalendarGuide".equals(method)) {
            result.putBoolean("calendar_status", CalendarPrefs.getBooleanPreference(context, "local_calendar_islamic", false));
        }
        return result;
    }

    @Override
    public final boolean onCreate() {
        // Returns false, the value a provider uses to report that it did not load; call needs
        // nothing set up here.
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }
}
