/*
 * Stores pairs of APPROXIMATE_FENCE_ID and ORIGIN_FENCE_ID in T_GNSSFENCE_APPROXIMATE_SHAPE. It
 * follows the same statement pattern as GnssFenceApproximateCenterAndRadiusDao: insert a pair,
 * delete by row ID or by either id, and fetch the first row matching either id. Each fetched row
 * becomes a GnssFenceApproximateByShape built by one cursor mapper. SQL errors are logged instead
 * of being thrown.
 */
package com.hihonor.lbs.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.hihonor.lbs.geofence.GnssFenceApproximateByShape;

import java.util.ArrayList;
import java.util.List;

/**
 * 近似多边形
 */
public class GnssFenceApproximateShapeDao {
    private static final String TAG = "HnLbs.SDK.GnssFenceApproximateShapeDao";

    private SQLiteDatabase db = null;

    public GnssFenceApproximateShapeDao() {
        // Takes the shared handle from DatabaseSingleton once; it stays null until a Context has
        // been set in ContextManager.
        this.db = DatabaseSingleton.getInstance();
    }

    /**
     * 新增
     *
     * @param approximateFenceId int
     * @param originFenceId int
     */
    public void insert(int approximateFenceId, int originFenceId) {
        // The ContentValues hold just the two ids, so ID is left NULL and no removeById argument
        // can match it. The table has no key, so identical pairs may be stored more than once.
        ContentValues values = new ContentValues();
        values.put("APPROXIMATE_FENCE_ID", approximateFenceId);
        values.put("ORIGIN_FENCE_ID", originFenceId);
        try {
            db.insert("T_GNSSFENCE_APPROXIMATE_SHAPE", null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert exception: " + e.getMessage());
        }
    }

    /**
     * 根据ID删除
     *
     * @param id String
     */
    public void removeById(String id) {
        Object[] args = {
                id
        };
        try {
            // The id is bound as an argument rather than concatenated into the SQL text.
            db.execSQL("DELETE FROM T_GNSSFENCE_APPROXIMATE_SHAPE WHERE ID = ?", args);
        } catch (SQLException e) {
            Log.e(TAG, "remove exception:" + e.getMessage());
        }
    }

    /**
     * 根据近似围栏ID删除
     *
     * @param approximateFenceId int
     */
    public void removeByApproximateFenceId(int approximateFenceId) {
        Object[] args = {
                approximateFenceId
        };
        try {
            // All rows carrying this approximate id are removed; an unknown id deletes nothing and
            // raises no error.
            this.db.execSQL(
                    "DELETE FROM T_GNSSFENCE_APPROXIMATE_SHAPE"
                            + " WHERE APPROXIMATE_FENCE_ID = ?",
                    args);
        } catch (SQLException e) {
            Log.e(TAG, "remove exception:" + e.getMessage());
        }
    }

    /**
     * 根据原始围栏ID删除
     *
     * @param originFenceId int
     */
    public void removeByOriginFenceId(int originFenceId) {
        Object[] args = {
                originFenceId
        };
        try {
            // Removes every mapping for the origin id in one statement.
            this.db.execSQL(
                    "DELETE FROM T_GNSSFENCE_APPROXIMATE_SHAPE"
                            + " WHERE ORIGIN_FENCE_ID = ?", args);
        } catch (SQLException e) {
            Log.e(TAG, "remove exception:" + e.getMessage());
        }
    }

    /**
     * 根据原始围栏ID查询
     *
     * @param originFenceId int
     * @return GnssFenceApproximateByShape
     */
    public GnssFenceApproximateByShape queryByOriginFenceId(int originFenceId) {
        List<GnssFenceApproximateByShape> queryResult = new ArrayList();
        String sql = "SELECT * FROM T_GNSSFENCE_APPROXIMATE_SHAPE"
                + " WHERE ORIGIN_FENCE_ID=?";
        // The int is turned into its decimal string because rawQuery arguments are strings; the
        // INTEGER column affinity makes the comparison numeric.
        String[] args = {
                String.valueOf(originFenceId)
        };
        Cursor cursor = null;
        try {
            cursor = this.db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                queryResult.add(this.getGnssFenceApproximateByShapeFromCursor(cursor));
            }
        } catch (SQLException e) {
            Log.e(TAG, "update exception:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        GnssFenceApproximateByShape result = null;
        // Returns the first collected row, or null. When several rows share the id, they come back
        // in no guaranteed order.
        if (queryResult.size() > 0) {
            result = queryResult.get(0);
        }
        return result;
    }

    /**
     * 根据近似围栏ID查询
     *
     * @param approximateFenceId int
     * @return GnssFenceApproximateByShape
     */
    public GnssFenceApproximateByShape queryByApproximateFenceId(int approximateFenceId) {
        List<GnssFenceApproximateByShape> queryResult = new ArrayList();
        String sql = "SELECT * FROM T_GNSSFENCE_APPROXIMATE_SHAPE"
                + " WHERE APPROXIMATE_FENCE_ID=?";
        String[] args = {
                String.valueOf(approximateFenceId)
        };
        Cursor cursor = null;
        try {
            cursor = this.db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                queryResult.add(this.getGnssFenceApproximateByShapeFromCursor(cursor));
            }
        } catch (SQLException e) {
            Log.e(TAG, "update exception:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns the first match or null, as in queryByOriginFenceId.
        GnssFenceApproximateByShape result = null;
        if (queryResult.size() > 0) {
            result = queryResult.get(0);
        }
        return result;
    }

    /**
     * Reads one row at the cursor's current position; NULL integer columns read as 0 and a NULL ID
     * as null.
     */
    private GnssFenceApproximateByShape getGnssFenceApproximateByShapeFromCursor(Cursor cursor) {
        GnssFenceApproximateByShape fence = new GnssFenceApproximateByShape();
        fence.setId(cursor.getString(cursor.getColumnIndexOrThrow("ID")));
        fence.setApproximateFenceId(cursor.getInt(cursor.getColumnIndexOrThrow("APPROXIMATE_FENCE_ID")));
        fence.setOriginFenceId(cursor.getInt(cursor.getColumnIndexOrThrow("ORIGIN_FENCE_ID")));
        return fence;
    }
}
