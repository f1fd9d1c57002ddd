/*
 * Stand-in for the device account app's sign-in state provider (authority com.hihonor.id.api.provider,
 * a system app this machine lacks), which the app asks whether the user is signed in
 * (content://com.hihonor.id.api.provider/has_login, column hasLogin). Sign-in is not rebuilt: nobody
 * is ever signed in, so hasLogin is always 0 and the app goes on to its sign-in page, whose stand-in
 * (cloudservice CloudAccountManager) refuses.
 */
package hoststubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class AccountLoginStateProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.id.api.provider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"hasLogin"});
        if ("has_login".equals(uri.getLastPathSegment())) {
            cursor.addRow(new Object[] {0});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
