/*
 * Stand-in for the clock app's alarm provider (authority com.android.deskclock), another app that
 * this machine lacks. It keeps the alarm table with the columns the calendar reads (ClockAlarmHelper's
 * projection) in plain SQLite and notifies observers of content://com.android.deskclock/alarm after
 * each change.
 */
package hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DeskClockProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.deskclock";

    public static final Uri ALARM_URI = Uri.parse("content://" + AUTHORITY + "/alarm");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "deskclock.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER,"
                    + " minutes INTEGER, daysofweek INTEGER DEFAULT 0, alarmtime INTEGER DEFAULT 0,"
                    + " enabled INTEGER DEFAULT 1, vibrate INTEGER DEFAULT 1, volume INTEGER DEFAULT 0,"
                    + " message TEXT, alert TEXT, daysofweektype INTEGER DEFAULT 0, daysofweekshow TEXT,"
                    + " alarmtype INTEGER DEFAULT 0, ringduration INTEGER DEFAULT 5,"
                    + " snoozeduration INTEGER DEFAULT 10, snoozetimes INTEGER DEFAULT 3,"
                    + " businessType INTEGER DEFAULT 0, businessId TEXT, closeonce INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query("alarm", projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), ALARM_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("alarm", null, values);
        getContext().getContentResolver().notifyChange(ALARM_URI, null);
        return ContentUris.withAppendedId(ALARM_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update("alarm", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(ALARM_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("alarm", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(ALARM_URI, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
