/*
 * Reads and writes geofence requests as rows of the T_GNSSFENCE table in the database that
 * GeofenceDbHelper opens, taking that handle once when each instance is built. insert flattens an
 * HnmsGeofenceRequest into one row under a fresh random UUID key, and fromCursor rebuilds a
 * request column by column, so the two must agree on column names. Rows can also be addressed by
 * HNMS_FENCE_ID: queryMaxHnmsGeofenceId reports its current maximum and updateLbsFenceId stamps an
 * LBS_FENCE_ID onto matching rows. SQL errors are logged, not thrown.
 */
package app.geofence.storage;

import app.log.ActionDispatcher;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.hihonor.lbs.geofence.HnmsGeofenceRequest;
import com.hihonor.lbs.geofence.Point;

import java.util.ArrayList;
import java.util.UUID;

public final class GeofenceDao {
    private static final String TAG = ("HnLbs.SDK." + GeofenceDao.class.getSimpleName());
    /**
     * Fetched once at construction; getDatabase returns null when ContextHolder has no Context yet
     * or opening fails, and this instance then keeps that null.
     */
    private SQLiteDatabase database = GeofenceDbHelper.getDatabase();

    public GeofenceDao() {
    }

    /**
     * Maps the row at the cursor's current position; getColumnIndexOrThrow throws
     * IllegalArgumentException for an absent column, which is not a SQLException and so escapes
     * queryAll2's catch.
     */
    private static HnmsGeofenceRequest fromCursor(Cursor cursor) {
        HnmsGeofenceRequest fence = new HnmsGeofenceRequest();
        fence.setId(cursor.getString(cursor.getColumnIndexOrThrow("ID")));
        fence.setGnssFenceType(cursor.getInt(cursor.getColumnIndexOrThrow("GNSSFENCE_TYPE")));
        fence.setGnssFenceShape(cursor.getInt(cursor.getColumnIndexOrThrow("GNSSFENCE_SHAPE")));
        // A missing centre, which insert stores as -1.0 for both coordinates, comes back here as a
        // Point holding those values rather than as null.
        fence.mPoint = new Point(cursor.getDouble(cursor.getColumnIndexOrThrow("CENTER_POINT_LON")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("CENTER_POINT_LAT")));
        fence.mRadius = cursor.getDouble(cursor.getColumnIndexOrThrow("RADIUS"));
        fence.mMonitorTransitions = cursor.getInt(cursor.getColumnIndexOrThrow("MONITOR_TRANSITIONS"));
        fence.mInitialTriggers = cursor.getInt(cursor.getColumnIndexOrThrow("INITIAL_TRIGGERS"));
        fence.mAccuracy = cursor.getInt(cursor.getColumnIndexOrThrow("ACCURACY"));
        fence.mSubfence = cursor.getInt(cursor.getColumnIndexOrThrow("IS_SUBFENCE"));
        fence.mFloor = cursor.getInt(cursor.getColumnIndexOrThrow("FLOOR"));
        fence.mParentFenceId = cursor.getInt(cursor.getColumnIndexOrThrow("PARENT_FENCE_ID"));
        fence.mLoiteringDelayMs = cursor.getInt(cursor.getColumnIndexOrThrow("LOITERING_DELAYS"));
        fence.mExpirationDuration = cursor.getInt(cursor.getColumnIndexOrThrow("EXPIRATION_DURATION"));
        fence.setGeofenceExpireTime(cursor.getLong(cursor.getColumnIndexOrThrow("EXPIRE_TIME")));
        fence.setOriginalMonitorTransitions(cursor.getInt(cursor.getColumnIndexOrThrow("ORIGINAL_MONITOR_TRANSITIONS")));
        // insert stores the Boolean through ContentValues, which SQLite keeps as 1 or 0, so
        // comparing with 1 restores the original flag.
        fence.mIsInitial = cursor.getInt(cursor.getColumnIndexOrThrow("IS_INITIAL")) == 1;
        fence.mCoordinateType = cursor.getInt(cursor.getColumnIndexOrThrow("COORDINATE_TYPE"));
        Log.d(TAG, "sethnmsfenceid1:" + cursor.getInt(cursor.getColumnIndexOrThrow("HNMS_FENCE_ID")));
        fence.setHnmsFenceId(cursor.getInt(cursor.getColumnIndexOrThrow("HNMS_FENCE_ID")));
        fence.setLbsFenceId(cursor.getInt(cursor.getColumnIndexOrThrow("LBS_FENCE_ID")));
        fence.setGenerateTime(cursor.getString(cursor.getColumnIndexOrThrow("GENERATE_TIME")));
        return fence;
    }

    /**
     * Returns every stored fence in table order, or an empty list when the table is empty or the
     * query throws SQLException; try-with-resources closes the cursor on both paths.
     */
    public final ArrayList queryAll2() {
        String sql = "SELECT * FROM T_GNSSFENCE";
        ArrayList<HnmsGeofenceRequest> allHnmsGeofenceRequest = new ArrayList<>();
        try (Cursor cursor = this.database.rawQuery(sql, null)) {
            Log.d(TAG, "queryAll().sql:" + sql);
            while (cursor.moveToNext()) {
                Log.d(TAG, "queryAll().cursor.moveToNext()");
                allHnmsGeofenceRequest.add(fromCursor(cursor));
            }
        } catch (SQLException e) {
            Log.e(TAG, "update exception:" + e.getMessage());
        }
        return allHnmsGeofenceRequest;
    }

    /**
     * An aggregate query yields exactly one row, so the loop runs once; for HNMS_FENCE_ID values 3
     * and 7 it returns 7. On an empty table MAX is NULL, which getInt reads as 0, the same value
     * returned on error.
     */
    public final int queryMaxHnmsGeofenceId() {
        int maxHnmsGeofenceId = 0;
        Log.d(TAG, "queryMaxHnmsGeofenceId begin");
        try (Cursor cursor = this.database.rawQuery("SELECT max(HNMS_FENCE_ID) AS maxHnmsGeofenceId FROM T_GNSSFENCE", null)) {
            while (cursor.moveToNext()) {
                maxHnmsGeofenceId = cursor.getInt(cursor.getColumnIndexOrThrow("maxHnmsGeofenceId"));
            }
            ActionDispatcher.logDebug(maxHnmsGeofenceId, "queryMaxHnmsGeofenceId end, maxHnmsGeofenceId=", TAG);
            return maxHnmsGeofenceId;
        } catch (SQLException e) {
            Log.e(TAG, "update exception:" + e.getMessage());
            return 0;
        }
    }

    /**
     * Deletes by the UUID that insert generated, which callers can only learn from queryAll2; an
     * unmatched id silently deletes nothing.
     */
    public final void remove(String strId) {
        Object[] objArr = {strId};
        try {
            this.database.execSQL("DELETE FROM T_GNSSFENCE WHERE ID = ?", objArr);
        } catch (SQLException e) {
            Log.e(TAG, "remove exception:" + e.getMessage());
        }
    }

    /**
     * Arguments go LBS id first, then HNMS id, matching the SET placeholder before the WHERE one;
     * every row with that HNMS_FENCE_ID is updated, since the column has no uniqueness constraint.
     */
    public final void updateLbsFenceId(int iHnmsFenceId, int iLbsFenceId) {
        Object[] objArr = {Integer.valueOf(iLbsFenceId), Integer.valueOf(iHnmsFenceId)};
        try {
            this.database.execSQL("UPDATE T_GNSSFENCE SET LBS_FENCE_ID = ? WHERE HNMS_FENCE_ID = ?", objArr);
        } catch (SQLException e) {
            Log.e(TAG, "update exception:" + e.getMessage());
        }
    }

    public void insert(HnmsGeofenceRequest hnmsGeofenceRequest) {
        ContentValues params = new ContentValues();
        // A new UUID on every call, so inserting the same request twice yields two rows.
        params.put("ID", UUID.randomUUID().toString());
        params.put("GNSSFENCE_TYPE", Integer.valueOf(hnmsGeofenceRequest.getGnssFenceType()));
        params.put("GNSSFENCE_SHAPE", Integer.valueOf(hnmsGeofenceRequest.getGnssFenceShape()));
        Point point = hnmsGeofenceRequest.mPoint;
        // -1.0 is written for both coordinates when the request has no centre point.
        double d = -1.0d;
        params.put("CENTER_POINT_LON", Double.valueOf(point == null ? -1.0d : point.getLongitude()));
        Point point2 = hnmsGeofenceRequest.mPoint;
        if (point2 != null) {
            d = point2.getLatitude();
        }
        params.put("CENTER_POINT_LAT", Double.valueOf(d));
        params.put("RADIUS", Double.valueOf(hnmsGeofenceRequest.mRadius));
        params.put("MONITOR_TRANSITIONS", Integer.valueOf(hnmsGeofenceRequest.mMonitorTransitions));
        params.put("INITIAL_TRIGGERS", Integer.valueOf(hnmsGeofenceRequest.mInitialTriggers));
        params.put("ACCURACY", Integer.valueOf(hnmsGeofenceRequest.mAccuracy));
        params.put("IS_SUBFENCE", Integer.valueOf(hnmsGeofenceRequest.mSubfence));
        params.put("FLOOR", Integer.valueOf(hnmsGeofenceRequest.mFloor));
        params.put("PARENT_FENCE_ID", Integer.valueOf(hnmsGeofenceRequest.mParentFenceId));
        params.put("LOITERING_DELAYS", Integer.valueOf(hnmsGeofenceRequest.mLoiteringDelayMs));
        params.put("EXPIRATION_DURATION", Long.valueOf(hnmsGeofenceRequest.mExpirationDuration));
        params.put("LOITERING_DELAYS", Integer.valueOf(hnmsGeofenceRequest.mLoiteringDelayMs));
        params.put("EXPIRE_TIME", Long.valueOf(hnmsGeofenceRequest.getGeofenceExpireTime()));
        params.put("ORIGINAL_MONITOR_TRANSITIONS", Integer.valueOf(hnmsGeofenceRequest.getOriginalMonitorTransitions()));
        params.put("IS_INITIAL", Boolean.valueOf(hnmsGeofenceRequest.mIsInitial));
        params.put("COORDINATE_TYPE", Integer.valueOf(hnmsGeofenceRequest.mCoordinateType));
        params.put("HNMS_FENCE_ID", Integer.valueOf(hnmsGeofenceRequest.getHnmsFenceId()));
        params.put("LBS_FENCE_ID", Integer.valueOf(hnmsGeofenceRequest.getLbsFenceId()));
        params.put("GENERATE_TIME", hnmsGeofenceRequest.getGenerateTime());
        // setTransactionSuccessful is reached only if the insert does not throw, and
        // endTransaction in finally then commits or rolls back; SQLiteDatabase.insert reports most
        // failures by returning -1, which is only logged.
        this.database.beginTransaction();
        try {
            Log.d(TAG, "insert result: " + this.database.insert("T_GNSSFENCE", null, params));
            this.database.setTransactionSuccessful();
            Log.d(TAG, "insert result: setTransactionSuccessful");
        } catch (Exception e) {
            Log.e(TAG, "insert exception: " + e.getMessage());
        } finally {
            this.database.endTransaction();
            Log.d(TAG, "insert result: endTransaction");
        }
    }
}
