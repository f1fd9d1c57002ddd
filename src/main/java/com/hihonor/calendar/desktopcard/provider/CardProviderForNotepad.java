package com.hihonor.calendar.desktopcard.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.DesktopCardManager;

/**
 * Provider whose only working entry point is call; query, insert, update, delete and getType do
 * nothing and return null or 0.
 */
public class CardProviderForNotepad extends ContentProvider {
    private final Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 101) {
                CalendarLog.logInfoDetail("CardProviderForNotepad",
                        "start call task provider migrate caused by data change.");
                // With no context attached, neither the broadcast nor the migration request is
                // made.
                if (getContext() != null) {
                    Intent intent = new Intent("com.android.intent.todo.changed");
                    // The broadcast stays inside this package, and only holders of the calendar
                    // access permission receive it.
                    intent.setPackage(getContext().getPackageName());
                    getContext().sendBroadcast(intent, "com.android.calendar.hihonor.permission.CALENDAR_ACCESS");
                    // An unknown authority or a permission denial only logs a warning, so one
                    // failed request does not break later runs.
                    try {
                        getContext().getContentResolver().call("com.android.calendar.task",
                                "startMigrateNotepad", null, null);
                    } catch (IllegalArgumentException | SecurityException e) {
                        CalendarLog.logWarn("CardProviderForNotepad", "START_MIGRATE_NOTEPAD exception");
                    }
                }
            }
        }
    };

    /**
     * The public call interface, schedules the delayed task migration.
     *
     * @param method    the param call method
     * @param arg       the param call arg
     * @param extras    the param extras
     * @return the call bundle
     */
    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        CalendarLog.logInfoDetail("CardProviderForNotepad",
                "CardProviderForNotepad call");
        super.call(method, arg, extras);
        CalendarLog.logInfoDetail("CardProviderForNotepad",
                "send start call task msg caused by note'task data change.");
        // Debounce: every call drops a pending 101 and restarts the 5000 ms delay. Calls at 0 s, 2
        // s and 4 s give one migration at 9 s.
        if (handler.hasMessages(101)) {
            handler.removeMessages(101);
        }
        handler.sendMessageDelayed(handler.obtainMessage(101), 5000);
        // An empty bundle is returned whether or not desktop cards are supported.
        Bundle bundle = new Bundle();
        if (!DesktopCardManager.isCardSupported(getContext())) {
            CalendarLog.logErrorDetail("CardProviderForNotepad", "DesktopCard not support");
            return bundle;
        }
        return bundle;
    }

    /**
     * The public query interface, a ContentProvider method that should be implemented.
     *
     * @param uri           the param uri
     * @param projection    the param projection
     * @param selection     the param selection
     * @param selectionArgs the param selectionArgs
     * @param sortOrder     the param sortOrder
     * @return always null
     */
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * The public insert interface, a ContentProvider method that should be implemented.
     *
     * @param uri   the param uri
     * @param value the param ContentValues
     * @return always null
     */
    @Override
    public final Uri insert(Uri uri, ContentValues value) {
        return null;
    }

    /**
     * The public delete interface, a ContentProvider method that should be implemented.
     *
     * @param uri           the param uri
     * @param selection     the param selection
     * @param selectionArgs the param selectionArgs
     * @return the number of deleted rows, always 0
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The public update interface, a ContentProvider method that should be implemented.
     *
     * @param uri           the param uri
     * @param values        the param values
     * @param selection     the param selection
     * @param selectionArgs the param selectionArgs
     * @return the number of updated rows, always 0
     */
    @Override
    public final int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    /**
     * Do not instantiate the ContentProvider in this method.
     *
     * @return false
     */
    @Override
    public final boolean onCreate() {
        return false;
    }

    /**
     * The public getType interface, a ContentProvider method that should be implemented.
     *
     * @param uri the param uri
     * @return always null
     */
    @Override
    public final String getType(Uri uri) {
        return null;
    }
}
