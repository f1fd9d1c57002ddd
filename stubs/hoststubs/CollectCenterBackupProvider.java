/*
 * Stand-in for the collection app's backup provider (authority
 * com.hihonor.collectcenter.clone.BackupProvider), a host program that this machine lacks. It keeps
 * in plain SQLite the workspace_item table with the columns the calendar reads (uuid, position, the
 * time an item was saved; item_type; thumbnail, a Base64 image) and answers queries and inserts on
 * content://com.hihonor.collectcenter.clone.BackupProvider/workspace_item.
 */
package hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CollectCenterBackupProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.collectcenter.clone.BackupProvider";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "collectcenter.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE workspace_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT,"
                        + " position INTEGER, item_type INTEGER DEFAULT 0, thumbnail TEXT)");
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
        return helper.getReadableDatabase().query("workspace_item", projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("workspace_item", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("workspace_item", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("workspace_item", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
