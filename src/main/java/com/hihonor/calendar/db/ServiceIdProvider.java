/*
 * A content provider whose only working entry point is call(): for the "query_by_serviceId" method
 * it reads the "service_id" string from the extras and passes it through a chain of Optional
 * filter and map steps, returning the last mapped value cast to a Bundle. insert, delete, update,
 * query and getType are stubs that return null or DEFAULT_VALUE. onCreate reports failure when no
 * context exists and otherwise opens the readable database through the helper singleton.
 */
package com.hihonor.calendar.db;

import app.calendar.support.FunctionMapper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.util.CommonUtils;

import app.dispatch2.DispatchFunction;

import com.android.calendar.hap.vcalendar.FunctionDispatcher;
import com.hihonor.calendar.FilterPredicate;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.intelligent.db.CalendarDbOpenHelper;
import com.hihonor.calendar.session.ValidationPredicate;
import com.hihonor.searchservice.common.transport.ServiceIdQueryApplier;

import calendarservice.NonEmptyListPredicate;

import java.util.Optional;

public class ServiceIdProvider extends ContentProvider {
    private static final String TAG = "ServiceIdProvider";

    public static final int DEFAULT_VALUE = 0;

    /**
     * Public, static and mutable, so one value is shared by every instance of the provider; it
     * starts at DEFAULT_VALUE.
     */
    public static int serviceId = DEFAULT_VALUE;

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return DEFAULT_VALUE;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return DEFAULT_VALUE;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        CalendarLog.logInfoDetail(TAG,"ServiceIdProvider call");

        Context context = this.getContext();
        // getContext() is null until the provider is attached, so call() returns null rather than
        // touching the helpers below.
        if (context == null) {
            CalendarLog.logInfoDetail(TAG,"context is null");
            return null;
        }

        // The method name must match exactly; a null method is handled by the string literal's
        // equals and falls through to the base class.
        if ("query_by_serviceId".equals(method)) {
            // Any step may drop the value; an empty bundle is returned then.
            return (Bundle) Optional.ofNullable(CommonUtils.getString(extras, "service_id"))
                    .filter(new ValidationPredicate(3))
                    .map(new ServiceIdQueryApplier(context, 1))
                    .filter(new NonEmptyListPredicate())
                    .map(new FunctionMapper(14))
                    .map(new FunctionDispatcher(1))
                    .filter(new FilterPredicate(4))
                    .map(new DispatchFunction(8))
                    .orElse(new Bundle());
        }

        CalendarLog.logInfoDetail(TAG,"method is error");

        // Any other method name goes to ContentProvider's default call(), which returns null.
        return super.call(method, arg, extras);
    }

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            CalendarLog.logWarn("ServiceIdProvider", "onCreate -> content is null");
            return false;
        }
        // The returned database is discarded; the call only makes the helper open or create it.
        CalendarDbOpenHelper.getInstance(context).getReadableDatabase();
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Queries through the provider URI always yield a null cursor; data is served only through
        // call().
        return null;
    }
    @Override
    public final String getType(Uri uri) {
        return null;
    }
}
