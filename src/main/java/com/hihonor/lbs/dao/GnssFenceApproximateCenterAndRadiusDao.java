/*
 * Reads and writes T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS, whose rows pair an
 * APPROXIMATE_FENCE_ID with an ORIGIN_FENCE_ID. Rows can be added, deleted by row ID or by either
 * fence id, and looked up by either fence id. Each lookup maps its row through one cursor helper
 * into a GnssFenceApproximateByCenterAndRadius. SQL errors are logged and swallowed, so a failed
 * lookup simply yields null.
 */
package com.hihonor.lbs.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.hihonor.lbs.geofence.GnssFenceApproximateByCenterAndRadius;

import java.util.ArrayList;
import java.util.List;

/**
 * 近似圆形
 */
public class GnssFenceApproximateCenterAndRadiusDao {
    private static final String TAG = "HnLbs.SDK.GnssFenceApproximateCenterAndRadiusDao";

    private SQLiteDatabase db = null;

    public GnssFenceApproximateCenterAndRadiusDao() {
        // Shares the single database handle from DatabaseSingleton, which is null if no Context
        // was registered first.
        this.db = DatabaseSingleton.getInstance();
    }

    /**
     * 插入
     *
     * @param approximateFenceId int
     * @param originFenceId int
     */
    public void insert(int approximateFenceId, int originFenceId) {
        // Only the two fence ids are written, so the ID column of a row added here stays NULL.
        // removeById cannot match such a row, because ID = ? is never true for NULL.
        ContentValues values = new ContentValues();
        values.put("APPROXIMATE_FENCE_ID", approximateFenceId);
        values.put("ORIGIN_FENCE_ID", originFenceId);
        try {
            // The table has no key, so calling this again with the same pair adds a duplicate row.
            this.db.insert("T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS", null, values);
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
            this.db.execSQL("DELETE FROM T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS"
                    + " WHERE ID = ?", args);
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
            // Deletes every row with this approximate id, not just one; an id that does not exist
            // deletes nothing and raises no error.
            this.db.execSQL(
                    "DELETE FROM T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS"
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
            // Likewise removes all rows mapped to this origin id in one statement.
            this.db.execSQL(
                    "DELETE FROM T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS"
                            + " WHERE ORIGIN_FENCE_ID = ?", args);
        } catch (SQLException e) {
            Log.e(TAG, "remove exception:" + e.getMessage());
        }
    }

    /**
     * 根据原始围栏ID查询
     *
     * @param originFenceId int
     * @return GnssFenceApproximateByCenterAndRadius
     */
    public GnssFenceApproximateByCenterAndRadius queryByOriginFenceId(int originFenceId) {
        List<GnssFenceApproximateByCenterAndRadius> queryResult = new ArrayList();
        String sql =
                "SELECT * FROM T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS WHERE "
                        + "ORIGIN_FENCE_ID=?";
        // rawQuery binds only strings, so the int is passed as decimal text. SQLite's INTEGER
        // column affinity converts it, so the comparison is numeric.
        String[] args = {
                String.valueOf(originFenceId)
        };
        Cursor cursor = null;
        try {
            cursor = this.db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                queryResult.add(this.getGnssFenceApproximateByCenterAndRadiusFromCursor(cursor));
            }
        } catch (SQLException e) {
            Log.e(TAG, "update exception:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        GnssFenceApproximateByCenterAndRadius result = null;
        // All matches are collected but only the first is returned, or null when there are none.
        // With duplicate pairs the query has no ORDER BY, so SQLite decides which row comes first.
        if (queryResult.size() > 0) {
            result = queryResult.get(0);
        }
        return result;
    }

    /**
     * 根据近似围栏ID查询
     *
     * @param approximateFenceId int
     * @return GnssFenceApproximateByCenterAndRadius
     */
    public GnssFenceApproximateByCenterAndRadius queryByApproximateFenceId(int approximateFenceId) {
        List<GnssFenceApproximateByCenterAndRadius> queryResult = new ArrayList();
        String sql =
                "SELECT * FROM T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS WHERE "
                        + "APPROXIMATE_FENCE_ID=?";
        String[] args = {
                String.valueOf(approximateFenceId)
        };
        Cursor cursor = null;
        try {
            cursor = this.db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                queryResult.add(this.getGnssFenceApproximateByCenterAndRadiusFromCursor(cursor));
            }
        } catch (SQLException e) {
            Log.e(TAG, "update exception:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        GnssFenceApproximateByCenterAndRadius result = null;
        // Follows the same first-match-or-null rule as queryByOriginFenceId.
        if (queryResult.size() > 0) {
            result = queryResult.get(0);
        }
        return result;
    }

    /**
     * Expects the cursor on a valid row with ID, APPROXIMATE_FENCE_ID and ORIGIN_FENCE_ID columns.
     * A NULL ID comes back as null, and a NULL id column reads as 0.
     */
    private GnssFenceApproximateByCenterAndRadius getGnssFenceApproximateByCenterAndRadiusFromCursor(Cursor cursor) {
        GnssFenceApproximateByCenterAndRadius fence = new GnssFenceApproximateByCenterAndRadius();
        fence.setId(cursor.getString(cursor.getColumnIndexOrThrow("ID")));
        fence.setApproximateFenceId(cursor.getInt(cursor.getColumnIndexOrThrow("APPROXIMATE_FENCE_ID")));
        fence.setOriginFenceId(cursor.getInt(cursor.getColumnIndexOrThrow("ORIGIN_FENCE_ID")));
        return fence;
    }
}
