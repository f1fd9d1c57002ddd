/*
 * Stores geofence requests as rows of the fence table and rebuilds them from those rows, with each
 * row reachable by a generated string ID, by the hnms fence id or by the lbs fence id. insert
 * flattens a request into column values, and every query method passes each cursor row through
 * getHnmsGeofenceRequestFromCursor, so the column names used in both places must stay in step.
 * Deletes and updates are parameterized SQL run on the database handle; failures are logged rather
 * than thrown, so callers see a no-op, false, 0, null or a possibly shorter list instead of an
 * exception.
 */
package com.hihonor.lbs.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.hihonor.lbs.geofence.HnmsGeofenceRequest;
import com.hihonor.lbs.geofence.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GnssFenceDao {
    private static final String TAG = "HnLbs.SDK.GnssFenceDao";
    /**
     * The handle is taken from DatabaseSingleton once, when the DAO object is constructed; every
     * method below uses it with no locking of its own.
     */
    private SQLiteDatabase db = DatabaseSingleton.getInstance();

    /**
     * 插入围栏
     *
     * @param hnmsGeofenceRequest hnmsGeofenceRequest
     */
    public void insert(HnmsGeofenceRequest hnmsGeofenceRequest) {
        ContentValues values = new ContentValues();
        // The primary key is a fresh random UUID string, so inserting the same request twice
        // creates two rows rather than replacing one; removeById and the ID read back by the
        // cursor mapper use this value.
        values.put("ID", UUID.randomUUID().toString());
        values.put("GNSSFENCE_TYPE", hnmsGeofenceRequest.getGnssFenceType());
        values.put("GNSSFENCE_SHAPE", hnmsGeofenceRequest.getGnssFenceShape());
        // When the request has no centre point, both coordinates are stored as -1; reading the row
        // back still builds a Point, so such a fence returns with a Point at (-1, -1) rather than
        // a null point.
        values.put("CENTER_POINT_LON",
                hnmsGeofenceRequest.mPoint == null ? -1 : hnmsGeofenceRequest.mPoint.getLongitude());
        values.put("CENTER_POINT_LAT",
                hnmsGeofenceRequest.mPoint == null ? -1 : hnmsGeofenceRequest.mPoint.getLatitude());
        values.put("RADIUS", hnmsGeofenceRequest.mRadius);
        values.put("MONITOR_TRANSITIONS", hnmsGeofenceRequest.mMonitorTransitions);
        values.put("INITIAL_TRIGGERS", hnmsGeofenceRequest.mInitialTriggers);
        values.put("ACCURACY", hnmsGeofenceRequest.mAccuracy);
        values.put("IS_SUBFENCE", hnmsGeofenceRequest.mSubfence);
        values.put("FLOOR", hnmsGeofenceRequest.mFloor);
        values.put("PARENT_FENCE_ID", hnmsGeofenceRequest.mParentFenceId);
        values.put("LOITERING_DELAYS", hnmsGeofenceRequest.mLoiteringDelayMs);
        values.put("EXPIRATION_DURATION", hnmsGeofenceRequest.mExpirationDuration);
        values.put("LOITERING_DELAYS", hnmsGeofenceRequest.mLoiteringDelayMs);
        values.put("EXPIRE_TIME", hnmsGeofenceRequest.getGeofenceExpireTime());
        values.put("ORIGINAL_MONITOR_TRANSITIONS",
                hnmsGeofenceRequest.getOriginalMonitorTransitions());
        values.put("IS_INITIAL", hnmsGeofenceRequest.mIsInitial);
        values.put("COORDINATE_TYPE", hnmsGeofenceRequest.mCoordinateType);
        values.put("HNMS_FENCE_ID", hnmsGeofenceRequest.getHnmsFenceId());
        values.put("LBS_FENCE_ID", hnmsGeofenceRequest.getLbsFenceId());
        values.put("GENERATE_TIME", hnmsGeofenceRequest.getGenerateTime());

        // The begin, success and end calls must stay paired: endTransaction commits only when
        // setTransactionSuccessful was reached, and otherwise rolls the insert back.
        db.beginTransaction();
        try {
            // SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing, so a
            // -1 here is only logged and the transaction is still marked successful.
            long result = db.insert(TableNameConstant.T_GNSSFENCE,
                    null, values);
            Log.d(TAG, "insert result: " + result);
            // 事务执行到此行，则标记为成功
            db.setTransactionSuccessful();
            Log.d(TAG, "insert result: setTransactionSuccessful");
        } catch (Exception e) {
            // An exception skips setTransactionSuccessful, so the finally block rolls the insert
            // back; the error is logged and not rethrown, so the caller cannot tell the row is
            // missing.
            Log.e(TAG, "insert exception: " + e.getMessage());
        } finally {
            // Runs on every path so the transaction opened above is always closed before the
            // method returns.
            db.endTransaction();
            Log.d(TAG, "insert result: endTransaction");
        }
    }

    /**
     * 删除围栏
     *
     * @param id id
     */
    public void removeById(String id) {
        // The id is bound as a parameter rather than concatenated into the SQL; an id matching no
        // row deletes nothing and raises no error.
        Object[] params = new Object[]{id};
        String sql = "DELETE FROM " + TableNameConstant.T_GNSSFENCE
                + " WHERE ID = ?";
        try {
            db.execSQL(sql, params);
        } catch (SQLException e) {
            Log.e(TAG, "remove exception:" + e.getMessage());
        }
    }

    /**
     * 删除围栏
     *
     * @param hnmsFenceId hnmsFenceId
     */
    public void removeByHnmsFenceId(int hnmsFenceId) {
        // Removes every row whose HNMS_FENCE_ID equals the argument, not just the first; errors
        // are only logged.
        Object[] params = new Object[]{hnmsFenceId};
        String sql = "DELETE FROM " + TableNameConstant.T_GNSSFENCE
                + " WHERE HNMS_FENCE_ID = ?";
        try {
            db.execSQL(sql, params);
        } catch (SQLException e) {
            Log.e(TAG, "remove exception:" + e.getMessage());
        }
    }

    /**
     * 删除围栏
     *
     * @param lbsFenceId lbsFenceId
     */
    public void removeByLbsFenceId(int lbsFenceId) {
        Object[] params = new Object[]{lbsFenceId};
        String sql = "DELETE FROM " + TableNameConstant.T_GNSSFENCE
                + " WHERE LBS_FENCE_ID = ?";
        try {
            db.execSQL(sql, params);
        } catch (SQLException e) {
            Log.e(TAG, "remove exception:" + e.getMessage());
        }
    }

    /**
     * 更新
     *
     * @param hnmsFenceId hnmsFenceId
     * @param lbsFenceId lbsFenceId
     *
     * @return 是否更新成功
     */
    public boolean updateLbsId(int hnmsFenceId, int lbsFenceId) {
        // Parameter order follows the placeholders: the new lbs id fills SET, the hnms id fills
        // WHERE.
        Object[] params = new Object[]{lbsFenceId, hnmsFenceId};
        String sql = "UPDATE " + TableNameConstant.T_GNSSFENCE
                + " SET LBS_FENCE_ID = ?"
                + " WHERE HNMS_FENCE_ID = ?";
        try {
            db.execSQL(sql, params);
            // True means the statement ran without an SQLException, not that a row changed; an
            // unknown hnmsFenceId still returns true.
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "update exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * 更新
     *
     * @param hnmsFenceId hnmsFenceId
     * @param isInitial 是否是初始数据
     *
     * @return 是否更新成功
     */
    public boolean updateIsInitial(int hnmsFenceId, boolean isInitial) {
        // The flag is stored as 1 or 0, which the cursor mapper turns back into a boolean by
        // comparing with 1.
        Object[] params = new Object[]{isInitial ? 1 : 0, hnmsFenceId};
        String sql = "UPDATE " + TableNameConstant.T_GNSSFENCE
                + " SET IS_INITIAL = ?"
                + " WHERE HNMS_FENCE_ID = ?";
        try {
            db.execSQL(sql, params);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "update exception:" + e.getMessage());
            return false;
        }
    }


    public int queryAllCount() {
        Log.d(TAG, "queryAllCount begin");
        int allCount = 0;
        // COUNT(ID) counts rows whose ID is not NULL and yields exactly one result row, so the
        // loop below reads a single value.
        String sql = "SELECT COUNT(ID) AS ALLCOUNT FROM "
                + TableNameConstant.T_GNSSFENCE;
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                allCount = cursor.getInt(cursor.getColumnIndexOrThrow("ALLCOUNT"));
            }
        } catch (SQLException e) {
            Log.e(TAG, "update exception:" + e.getMessage());
            // A query failure returns 0, the same value an empty table gives.
            return 0;
        }

        Log.d(TAG, "queryAllCount end,allCount=" + allCount);
        return allCount;
    }

    /**
     * 查询数据表里最大的HnmsGeofenceId
     * @return  位置围栏id
     */
    public int queryMaxHnmsGeofenceId() {
        Log.d(TAG, "queryMaxHnmsGeofenceId begin");
        String sql;
        int hnmsGeofenceId;
        // MAX over an empty table yields one row holding NULL rather than no row at all.
        sql = "SELECT max(HNMS_FENCE_ID) AS maxHnmsGeofenceId FROM "
                + TableNameConstant.T_GNSSFENCE;
        try (Cursor cursor = db.rawQuery(sql, null)) {
            // Set before the loop so that a cursor with no rows still leaves a defined result of
            // 0.
            hnmsGeofenceId = 0;
            while (cursor.moveToNext()) {
                hnmsGeofenceId = cursor.getInt(cursor.getColumnIndexOrThrow("maxHnmsGeofenceId"));
            }
        } catch (SQLException e) {
            Log.e(TAG, "update exception:" + e.getMessage());
            return 0;
        }
        Log.d(TAG, "queryMaxHnmsGeofenceId end, maxHnmsGeofenceId=" + hnmsGeofenceId);
        // 返回数据
        return hnmsGeofenceId;
    }


    /**
     * 查询所有
     *
     * @return 所有
     */
    public List<HnmsGeofenceRequest> queryAll() {
        List<HnmsGeofenceRequest> list = new ArrayList<>();
        String sql = "SELECT * FROM " + TableNameConstant.T_GNSSFENCE;
        try (Cursor cursor = db.rawQuery(sql, null)) {
            Log.d(TAG, "queryAll().sql:" + sql);
            // Each row becomes its own request object via the shared mapper; list order follows
            // the cursor, as the query has no ORDER BY.
            while (cursor.moveToNext()) {
                Log.d(TAG, "queryAll().cursor" + ".moveToNext()");
                HnmsGeofenceRequest hnmsGeofenceRequest = getHnmsGeofenceRequestFromCursor(cursor);
                list.add(hnmsGeofenceRequest);
            }
        } catch (SQLException e) {
            Log.e(TAG, "update exception:" + e.getMessage());
            // On SQLException the rows mapped before the failure are returned, so the list may be
            // partial.
            return list;
        }
        return list;
    }

    /**
     * 按hnms围栏id查询
     *
     * @param hnmsFenceId hnmsFenceId
     *
     * @return 第一条匹配的围栏，没有则为null
     */
    public HnmsGeofenceRequest queryByHnmsFenceId(int hnmsFenceId) {
        // All matching rows are collected but only the first is returned; with several matches,
        // which comes first depends on SQLite's row order, since there is no ORDER BY.
        List<HnmsGeofenceRequest> list = new ArrayList<>();
        String sql = "SELECT * FROM " + TableNameConstant.T_GNSSFENCE
                + " WHERE HNMS_FENCE_ID=?";
        // rawQuery accepts only string selection arguments, so the int id is passed in its decimal
        // text form.
        String[] values = new String[]{String.valueOf(hnmsFenceId)};
        try (Cursor cursor = db.rawQuery(sql, values)) {
            while (cursor.moveToNext()) {
                list.add(getHnmsGeofenceRequestFromCursor(cursor));
            }
        } catch (SQLException e) {
            Log.e(TAG, "update exception:" + e.getMessage());
        }
        // Null signals no match, and also a query that failed before any row was mapped.
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 按lbs围栏id查询
     *
     * @param lbsFenceId lbsFenceId
     *
     * @return 第一条匹配的围栏，没有则为null
     */
    public HnmsGeofenceRequest queryByLbsFenceId(int lbsFenceId) {
        List<HnmsGeofenceRequest> list = new ArrayList<>();
        String sql = "SELECT * FROM " + TableNameConstant.T_GNSSFENCE
                + " WHERE LBS_FENCE_ID=?";
        String[] values = new String[]{String.valueOf(lbsFenceId)};
        // Same first-match-or-null result as queryByHnmsFenceId, keyed on LBS_FENCE_ID instead.
        try (Cursor cursor = db.rawQuery(sql, values)) {
            while (cursor.moveToNext()) {
                list.add(getHnmsGeofenceRequestFromCursor(cursor));
            }
        } catch (SQLException e) {
            Log.e(TAG, "update exception:" + e.getMessage());
        }
        return list.size() > 0 ? list.get(0) : null;
    }


    /**
     * Maps the cursor's current row, so the caller must already have positioned it with
     * moveToNext. getColumnIndexOrThrow throws IllegalArgumentException when a column is absent,
     * which the callers' SQLException handlers do not catch, so the SELECT must keep returning
     * every column read here.
     */
    private HnmsGeofenceRequest getHnmsGeofenceRequestFromCursor(Cursor cursor) {
        HnmsGeofenceRequest fence = new HnmsGeofenceRequest();
        fence.setId(cursor.getString(cursor.getColumnIndexOrThrow("ID")));
        fence.setGnssFenceType(cursor.getInt(cursor.getColumnIndexOrThrow("GNSSFENCE_TYPE")));
        fence.setGnssFenceShape(cursor.getInt(cursor.getColumnIndexOrThrow("GNSSFENCE_SHAPE")));
        fence.mPoint = new Point(
                cursor.getDouble(cursor.getColumnIndexOrThrow("CENTER_POINT_LON")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("CENTER_POINT_LAT"))
        );
        fence.mRadius = cursor.getDouble(cursor.getColumnIndexOrThrow("RADIUS"));
        fence.mMonitorTransitions = cursor.getInt(cursor.getColumnIndexOrThrow("MONITOR_TRANSITIONS"));
        fence.mInitialTriggers = cursor.getInt(cursor.getColumnIndexOrThrow("INITIAL_TRIGGERS"));
        fence.mAccuracy = cursor.getInt(cursor.getColumnIndexOrThrow("ACCURACY"));
        fence.mSubfence = cursor.getInt(cursor.getColumnIndexOrThrow("IS_SUBFENCE"));
        fence.mFloor = cursor.getInt(cursor.getColumnIndexOrThrow("FLOOR"));
        fence.mParentFenceId = cursor.getInt(cursor.getColumnIndexOrThrow("PARENT_FENCE_ID"));
        fence.mLoiteringDelayMs = cursor.getInt(cursor.getColumnIndexOrThrow("LOITERING_DELAYS"));
        fence.mExpirationDuration = cursor.getInt(cursor.getColumnIndexOrThrow("EXPIRATION_DURATION"));
        // EXPIRE_TIME is read as a long, so values beyond int range survive the round trip, while
        // EXPIRATION_DURATION above is read as an int.
        fence.setGeofenceExpireTime(cursor.getLong(cursor.getColumnIndexOrThrow("EXPIRE_TIME")));
        fence.setOriginalMonitorTransitions(
                cursor.getInt(cursor.getColumnIndexOrThrow("ORIGINAL_MONITOR_TRANSITIONS")));
        // Any stored value other than 1 reads back as false.
        fence.mIsInitial = cursor.getInt(cursor.getColumnIndexOrThrow("IS_INITIAL")) == 1;
        fence.mCoordinateType = cursor.getInt(cursor.getColumnIndexOrThrow("COORDINATE_TYPE"));
        Log.d(TAG, "sethnmsfenceid1:" + cursor.getInt(cursor.getColumnIndexOrThrow("HNMS_FENCE_ID")));
        fence.setHnmsFenceId(cursor.getInt(cursor.getColumnIndexOrThrow("HNMS_FENCE_ID")));
        fence.setLbsFenceId(cursor.getInt(cursor.getColumnIndexOrThrow("LBS_FENCE_ID")));
        fence.setGenerateTime(cursor.getString(cursor.getColumnIndexOrThrow("GENERATE_TIME")));
        return fence;
    }
}
