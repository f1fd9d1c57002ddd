/*
 * Stand-in for the device's user-profile service provider (authority
 * com.hihonor.brain.provider.UserProfileProvider), a host program that this machine lacks. It keeps
 * in plain SQLite the footprint points the service records (marked and stay points with place,
 * coordinates and times) and answers the TrajectoryStayPoint query as the service does: one row
 * whose TrajectoryStayPoint column holds the JSON result for the asked time range and point kinds
 * (query parameters startTime, endTime, traceTypeList, isCheckPoint). Points are added by insert on
 * the same path. Its TrackSummary call sums up a time range (extras startTime, endTime) as the
 * service's JSON: cityList, the distinct cities of the stay points in the range, and
 * repayReminderList, the bill repayments (amount, time) due in the range, which are added by insert
 * on path repayReminderList.
 */
package hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.brain.provider.UserProfileProvider";
    public static final String FOOTPRINTS = "TrajectoryStayPoint";
    public static final String REPAYMENTS = "repayReminderList";

    private static final String[] TEXT_COLUMNS = {"address", "province", "city", "district", "detail"};

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "userprofile.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE points (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " kind TEXT DEFAULT 'stayPoint', latitude REAL, longitude REAL, timestamp INTEGER,"
                        + " startTime INTEGER, endTime INTEGER, address TEXT, province TEXT, city TEXT,"
                        + " district TEXT, detail TEXT, locationType INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE repayReminderList (_id INTEGER PRIMARY KEY AUTOINCREMENT, amount TEXT, time INTEGER)");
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
        if (!FOOTPRINTS.equals(uri.getLastPathSegment())) {
            return null;
        }
        try {
            JSONArray kinds = new JSONArray(uri.getQueryParameter("traceTypeList"));
            JSONObject result = new JSONObject();
            boolean any = false;
            for (int k = 0; k < kinds.length(); k++) {
                String kind = kinds.getString(k);
                JSONArray points = new JSONArray();
                try (Cursor c = helper.getReadableDatabase().query("points", null,
                        "kind = ? AND startTime <= ? AND endTime >= ?", new String[] {kind,
                            uri.getQueryParameter("endTime"), uri.getQueryParameter("startTime")},
                        null, null, "startTime ASC")) {
                    while (c.moveToNext()) {
                        JSONObject point = new JSONObject();
                        point.put("latitude", c.getDouble(c.getColumnIndexOrThrow("latitude")));
                        point.put("longitude", c.getDouble(c.getColumnIndexOrThrow("longitude")));
                        point.put("timestamp", c.getLong(c.getColumnIndexOrThrow("timestamp")));
                        point.put("startTime", c.getLong(c.getColumnIndexOrThrow("startTime")));
                        point.put("endTime", c.getLong(c.getColumnIndexOrThrow("endTime")));
                        point.put("locationType", c.getInt(c.getColumnIndexOrThrow("locationType")));
                        for (String column : TEXT_COLUMNS) {
                            point.put(column, c.getString(c.getColumnIndexOrThrow(column)));
                        }
                        points.put(point);
                    }
                }
                any |= points.length() > 0;
                result.put(kind, points);
            }
            result.put("isContainPoint", any);
            MatrixCursor cursor = new MatrixCursor(new String[] {FOOTPRINTS});
            cursor.addRow(new Object[] {result.toString()});
            return cursor;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"TrackSummary".equals(method) || extras == null) {
            return null;
        }
        String[] range = {String.valueOf(extras.getLong("endTime")), String.valueOf(extras.getLong("startTime"))};
        try (Cursor c = helper.getReadableDatabase().query("points", new String[] {"city"},
                "kind = 'stayPoint' AND city IS NOT NULL AND startTime <= ? AND endTime >= ?",
                range, "city", null, "MIN(startTime) ASC");
                Cursor r = helper.getReadableDatabase().query(REPAYMENTS, new String[] {"amount", "time"},
                        "time <= ? AND time >= ?", range, null, null, "time ASC")) {
            JSONArray cities = new JSONArray();
            while (c.moveToNext()) {
                cities.put(new JSONObject().put("city", c.getString(0)));
            }
            JSONArray repayments = new JSONArray();
            while (r.moveToNext()) {
                repayments.put(new JSONObject().put("amount", r.getString(0)).put("time", r.getLong(1)));
            }
            Bundle result = new Bundle();
            result.putString("result", new JSONObject().put("cityList", cities)
                    .put(REPAYMENTS, repayments).toString());
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = REPAYMENTS.equals(uri.getLastPathSegment()) ? REPAYMENTS : "points";
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("points", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
