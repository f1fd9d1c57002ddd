/*
 * Keeps a table of pairs linking an hnms fence id to an lbs fence id, with package-private access
 * so only code in the dao package can use it. Rows are added one pair per insert and removed by
 * row ID or by either fence id; no method reads pairs back. Every statement runs on the database
 * handle and logs failures instead of throwing.
 */
package com.hihonor.lbs.dao;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

class GnssFenceHnmsAndLbsFenceIdDao {
    private static final String TAG = "HnLbs.SDK.GnssFenceHnmsAndLbsFenceIdDao";
    private SQLiteDatabase db = DatabaseSingleton.getInstance();

    public GnssFenceHnmsAndLbsFenceIdDao() {
    }

    /**
     * 插入id映射
     *
     * @param hnmsFenceId hnms侧围栏id
     * @param lbsFenceId  lbs侧围栏id
     */
    public void insert(int hnmsFenceId, int lbsFenceId) {
        ContentValues values = new ContentValues();
        values.put("HNMS_FENCE_ID", hnmsFenceId);
        values.put("LBS_FENCE_ID", lbsFenceId);
        try {
            // The return value of insert is ignored, so a rejected row is neither logged nor
            // reported; only thrown exceptions reach the log.
            db.insert(TableNameConstant.T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS,
                    null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert exception: " + e.getMessage());
        }
    }

    /**
     * 删除id映射
     *
     * @param id id
     */
    public void removeById(String id) {
        Object[] params = new Object[]{id};
        String sql = "DELETE FROM " + TableNameConstant.T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS +
                " WHERE ID = ?";
        try {
            db.execSQL(sql, params);
        } catch (SQLException e) {
            Log.e(TAG, "remove exception:" + e.getMessage());
        }
    }

    /**
     * 删除id映射
     *
     * @param hnmsFenceId hnms侧围栏id
     */
    public void removeByHnmsFenceId(int hnmsFenceId) {
        Object[] params = new Object[]{hnmsFenceId};
        // Deletes every pair holding this hnms id, whatever lbs id it was paired with.
        String sql = "DELETE FROM " + TableNameConstant.T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS +
                " WHERE HNMS_FENCE_ID = ?";
        try {
            db.execSQL(sql, params);
        } catch (SQLException e) {
            Log.e(TAG, "remove exception:" + e.getMessage());
        }
    }

    /**
     * 删除id映射
     *
     * @param lbsFenceId lbs侧围栏id
     */
    public void removeByLbsFenceId(int lbsFenceId) {
        Object[] params = new Object[]{lbsFenceId};
        String sql = "DELETE FROM " + TableNameConstant.T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS +
                " WHERE LBS_FENCE_ID = ?";
        try {
            db.execSQL(sql, params);
        } catch (SQLException e) {
            Log.e(TAG, "remove exception:" + e.getMessage());
        }
    }
}
