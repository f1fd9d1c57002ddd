/*
 * Stores the vertices of polygon fences, one row per point, tagged with the owning hnms fence id
 * and a POINT_ORDER index. A fence's points are written with repeated insert calls, read back
 * together by queryPointsByHnmsFenceId, and deleted together by removeByHnmsFenceId, while
 * removeById drops a single point. Failures are logged and swallowed, so a failed query yields an
 * empty or partial list.
 */
package com.hihonor.lbs.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.hihonor.lbs.geofence.GnssFencePolygonPoint;

import java.util.ArrayList;
import java.util.List;

public class GnssFencePolygonPointDao {
    private static final String TAG = "HnLbs.SDK.GnssFencePolygonPointDao";
    private SQLiteDatabase db = DatabaseSingleton.getInstance();

    /**
     * 插入围栏点
     *
     * @param hnmsFenceId hnmsFenceId
     * @param pointLon pointLon
     * @param pointLat pointLat
     * @param pointOrder pointOrder
     */
    public void insert(int hnmsFenceId, double pointLon, double pointLat, int pointOrder) {
        // Each call writes one point in its own statement with no surrounding transaction, so a
        // failure partway through a polygon leaves the earlier points stored.
        ContentValues values = new ContentValues();
        values.put("HNMS_FENCE_ID", hnmsFenceId);
        values.put("POINT_LON", pointLon);
        values.put("POINT_LAT", pointLat);
        values.put("POINT_ORDER", pointOrder);
        try {
            // A -1 return from insert is not checked; only thrown exceptions are logged.
            db.insert(TableNameConstant.T_GNSSFENCE_POLYGON_POINT,
                    null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert exception: " + e.getMessage());
        }
    }

    /**
     * 删除围栏点
     *
     * @param id id
     */
    public void removeById(String id) {
        Object[] params = new Object[] {id};
        String sql = "DELETE FROM " + TableNameConstant.T_GNSSFENCE_POLYGON_POINT
                + " WHERE ID = ?";
        try {
            db.execSQL(sql, params);
        } catch (SQLException e) {
            Log.e(TAG, "remove exception:" + e.getMessage());
        }
    }

    /**
     * 删除围栏的所有点
     *
     * @param hnmsFenceId hnmsFenceId
     */
    public void removeByHnmsFenceId(int hnmsFenceId) {
        Object[] params = new Object[] {hnmsFenceId};
        String sql = "DELETE FROM " + TableNameConstant.T_GNSSFENCE_POLYGON_POINT
                + " WHERE HNMS_FENCE_ID = ?";
        try {
            db.execSQL(sql, params);
        } catch (SQLException e) {
            Log.e(TAG, "remove exception:" + e.getMessage());
        }
    }

    /**
     * 按hnms围栏id查询围栏点
     *
     * @param hnmsFenceId hnmsFenceId
     * @return 查询结果
     */
    public List<GnssFencePolygonPoint> queryPointsByHnmsFenceId(int hnmsFenceId) {
        List<GnssFencePolygonPoint> list = new ArrayList<>();
        String sql = "SELECT * FROM " + TableNameConstant.T_GNSSFENCE_POLYGON_POINT
                + " WHERE HNMS_FENCE_ID=?";
        String[] values = new String[]{String.valueOf(hnmsFenceId)};
        // The query has no ORDER BY, so rows come back in SQLite's order; callers that need the
        // polygon's vertex sequence must sort by the pointOrder each point carries.
        try (Cursor cursor = db.rawQuery(sql, values)) {
            while (cursor.moveToNext()) {
                list.add(getGnssFencePolygonPointFromCursor(cursor));
            }
        } catch (SQLException e) {
            // On failure the points mapped so far are returned, possibly none.
            Log.e(TAG, "update exception:" + e.getMessage());
        }
        return list;
    }

    /**
     * 从数据库查询结果映射到对象
     *
     * @param cursor 游标
     * @return GnssFencePolygonPoint
     */
    private GnssFencePolygonPoint getGnssFencePolygonPointFromCursor(Cursor cursor) {
        // Copies all five columns of the current row; a missing column makes getColumnIndexOrThrow
        // throw IllegalArgumentException, which queryPointsByHnmsFenceId does not catch.
        GnssFencePolygonPoint data = new GnssFencePolygonPoint();

        data.setId(cursor.getString(cursor.getColumnIndexOrThrow("ID")));
        data.setHnmsFenceId(cursor.getInt(cursor.getColumnIndexOrThrow("HNMS_FENCE_ID")));
        data.setPointLon(cursor.getDouble(cursor.getColumnIndexOrThrow("POINT_LON")));
        data.setPointLat(cursor.getDouble(cursor.getColumnIndexOrThrow("POINT_LAT")));
        data.setPointOrder(cursor.getInt(cursor.getColumnIndexOrThrow("POINT_ORDER")));
        return data;
    }
}
