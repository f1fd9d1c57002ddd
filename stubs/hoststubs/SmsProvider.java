/*
 * Stand-in for the device's telephony SMS provider (authority sms), a host program that this
 * machine lacks. It keeps in plain SQLite the sms table with the columns the calendar reads
 * (_id, address, body, date, service_center, sub_id, type) and answers queries and inserts on
 * content://sms and on content://sms/inbox, which holds the received messages (type 1).
 */
package hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SmsProvider extends ContentProvider {
    public static final String AUTHORITY = "sms";
    private static final int TYPE_INBOX = 1;

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "sms.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT,"
                        + " date INTEGER, service_center TEXT, sub_id TEXT, type INTEGER DEFAULT 1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static boolean isInbox(Uri uri) {
        return "inbox".equals(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (isInbox(uri)) {
            String inbox = "type = " + TYPE_INBOX;
            selection = selection == null ? inbox : "(" + selection + ") AND " + inbox;
        }
        return helper.getReadableDatabase().query("sms", projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (isInbox(uri)) {
            row.put("type", TYPE_INBOX);
        }
        Uri inserted = ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("sms", null, row));
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("sms", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("sms", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
