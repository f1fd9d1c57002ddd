/*
 * Runs maintenance on the whole shared SQLite database. It can list the tables whose names contain
 * a given fragment, drop one table, or reset all five geofence tables by dropping them and then
 * recreating them with the schema strings from DatabaseSingleton. Errors are logged and turned
 * into an empty list or false instead of being thrown, except in dropTable, which catches only
 * SQLException.
 */
package com.hihonor.lbs.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseDBDao {
    private static final String TAG = "HnLbs.SDK.DatabaseDBDao";

    private SQLiteDatabase db = null;

    /**
     * The handle is taken once, at construction. It is null when DatabaseSingleton could not open
     * the database, and every method uses this field as it stands.
     */
    public DatabaseDBDao() {
        db = DatabaseSingleton.getInstance();
    }

    /**
     * 获取table名称列表
     *
     * @param tableName String
     * @return List<String>
     */
    public List<String> findTableName(String tableName) {
        String sql = "select name from sqlite_master where type='table' and name like ?;";
        Log.d(TAG, " findTableName :sql=" + sql);
        // The fragment is wrapped in % wildcards, so "FENCE" matches every table whose name
        // contains FENCE, and any _ in the fragment matches one arbitrary character.
        String[] selectionArgs = {
                "%" + tableName + "%"
        };

        List<String> queryResult = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                queryResult.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "findTableName IllegalArgumentException: " + e);
        } catch (Exception e) {
            Log.e(TAG, "findTableName Exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns the names gathered before any failure, or an empty list; the result is never
        // null.
        return queryResult;
    }

    /**
     * 清空表列表
     *
     * @return boolean
     */
    public boolean cleanDB() {
        // Drops all five tables and then recreates them in this order, which erases their rows.
        // The first statement that fails stops the sequence and returns false, so some tables may
        // be left dropped.
        try {
            db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE");
            db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_POLYGON_POINT");
            db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS");
            db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS");
            db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_APPROXIMATE_SHAPE");
            db.execSQL(DatabaseSingleton.CREATE_TABLE_T_GNSSFENCE);
            db.execSQL(DatabaseSingleton.CREATE_TABLE_T_GNSSFENCE_POLYGON_POINT);
            db.execSQL(DatabaseSingleton.CREATE_TABLE_T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS);
            db.execSQL(DatabaseSingleton.CREATE_TABLE_T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS);
            db.execSQL(DatabaseSingleton.CREATE_TABLE_T_GNSSFENCE_APPROXIMATE_SHAPE);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 删除表
     *
     * @param tableName String 表名
     * @return boolean
     */
    public boolean dropTable(String tableName) {
        if (tableName == null) {
            Log.e(TAG, "drop table failure,talbeName = " + tableName);
            return false;
        }
        try {
            // table names cannot be bound as parameters, so quote the identifier
            db.execSQL("DROP TABLE IF EXISTS \"" + tableName.replace("\"", "\"\"") + "\"");
        } catch (SQLException e) {
            Log.e(TAG, "drop table failure,talbeName = " + tableName);
            return false;
        }
        return true;
    }
}
