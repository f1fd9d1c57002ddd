/*
 * Stand-in for the notes app's provider (authority com.hihonor.provider.NotePad), a host program
 * that this machine lacks. It keeps in plain SQLite the notes table with the columns the calendar
 * reads (summary, default_note, create_time, modify_time, delete_flag) and answers queries and
 * inserts on content://com.hihonor.provider.NotePad/notes.
 */
package hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class NotePadProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.provider.NotePad";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "notepad.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, summary TEXT,"
                        + " default_note TEXT, create_time INTEGER, modify_time INTEGER,"
                        + " delete_flag INTEGER DEFAULT 0)");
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
        return helper.getReadableDatabase().query("notes", projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("notes", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("notes", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("notes", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
