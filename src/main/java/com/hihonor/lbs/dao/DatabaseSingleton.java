/*
 * Opens the single SQLite file that all the geofence DAOs share. getInstance builds one helper
 * lazily from the Context held by ContextManager. It places the file in a directory derived from
 * the app's files directory and returns the writable database, or null when no Context is set or
 * opening fails. The helper's callbacks create the five tables on first open. They drop and
 * recreate the tables whenever the stored version differs from DATABASE_VERSION, so any version
 * change discards all stored fences.
 */
package com.hihonor.lbs.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseSingleton extends SQLiteOpenHelper {
    /**
     * Each schema string uses IF NOT EXISTS, so DatabaseDBDao.cleanDB can reuse it after its
     * drops. Only T_GNSSFENCE and T_GNSSFENCE_POLYGON_POINT declare a primary key, so the other
     * three tables accept duplicate rows.
     */
    public static final String CREATE_TABLE_T_GNSSFENCE =
            "CREATE TABLE IF NOT EXISTS T_GNSSFENCE (ID TEXT, GNSSFENCE_TYPE INTEGER, GNSSFENCE_SHAPE"
                    + " INTEGER, CENTER_POINT_LON REAL, CENTER_POINT_LAT REAL, RADIUS REAL, MONITOR_TRANSITIONS INTEGER,"
                    + " INITIAL_TRIGGERS INTEGER, ACCURACY INTEGER, IS_SUBFENCE INTEGER, FLOOR INTEGER, PARENT_FENCE_ID "
                    + "INTEGER, LOITERING_DELAYS INTEGER, EXPIRATION_DURATION INTEGER, EXPIRE_TIME TEXT, "
                    + "ORIGINAL_MONITOR_TRANSITIONS INTEGER, IS_INITIAL INTEGER, COORDINATE_TYPE INTEGER, "
                    + "HNMS_FENCE_ID INTEGER, LBS_FENCE_ID INTEGER, GENERATE_TIME TEXT, PRIMARY KEY(ID))";

    public static final String CREATE_TABLE_T_GNSSFENCE_POLYGON_POINT =
            "CREATE TABLE IF NOT EXISTS T_GNSSFENCE_POLYGON_POINT (ID TEXT, HNMS_FENCE_ID INTEGER, POINT_LON REAL,"
                    + " POINT_LAT REAL, POINT_ORDER INTEGER, PRIMARY KEY(ID))";

    public static final String CREATE_TABLE_T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS =
            "CREATE TABLE IF NOT EXISTS T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS (ID TEXT, HNMS_FENCE_ID INTEGER,  "
                    + "LBS_FENCE_ID INTEGER)";

    public static final String CREATE_TABLE_T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS =
            "CREATE TABLE IF NOT EXISTS T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS (ID TEXT, APPROXIMATE_FENCE_ID  "
                    + "INTEGER"
                    + ", ORIGIN_FENCE_ID INTEGER)";

    public static final String CREATE_TABLE_T_GNSSFENCE_APPROXIMATE_SHAPE =
            "CREATE TABLE IF NOT EXISTS T_GNSSFENCE_APPROXIMATE_SHAPE (ID TEXT, APPROXIMATE_FENCE_ID INTEGER, "
                    + "ORIGIN_FENCE_ID INTEGER)";

    private static final String TAG = "HnLbs.SDK.DatabaseSingleton";

    public static final String DEFAULT_DATABASE_PATH = "/data/user_de/0/com.hihonor.hnid/";

    public static String DATABASE_FILE_NAME = "lbssdk" + ".db"; // lbssdk.db

    private static DatabaseSingleton mDataBaseOpenHelper = null;

    /**
     * Changing this value makes the platform call onUpgrade or onDowngrade on the next open, and
     * both of them delete all data.
     */
    public static final int DATABASE_VERSION = 1;

    private DatabaseSingleton(Context context, String databaseFilePath) {
        // getDatabaseBasePath always returns a path ending in a slash, so plain concatenation
        // gives the full file path.
        super(context, databaseFilePath + DATABASE_FILE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 获取Singleton实例
     *
     * @return SQLiteDatabase
     */
    public static synchronized SQLiteDatabase getInstance() {
        String databaseBasePath = "";
        try {
            // The synchronized method together with this null check means threads racing on the
            // first call build only one helper. The helper is cached only after its constructor
            // returns, so a failed attempt is retried on the next call.
            if (null == mDataBaseOpenHelper) {
                Context context = ContextManager.getInstance().getContext();
                if (context == null) {
                    Log.d(TAG, " context is null ");
                    return null;
                }
                databaseBasePath = getDatabaseBasePath(context);
                Log.e(TAG, "databaseFilePath:" + databaseBasePath);
                mDataBaseOpenHelper = new DatabaseSingleton(context, getDatabaseBasePath(context));
                Log.d(TAG, " DatabaseSingleton init db sucess");
            }
            if (mDataBaseOpenHelper != null) {
                // SQLiteOpenHelper keeps the database it has opened, so repeated calls return the
                // same connection. The first call here is the one that triggers onCreate or the
                // version callbacks.
                return mDataBaseOpenHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            Log.e(TAG, " Exception SQLiteDatabase getInstance: " + e + " cons.DATABASE_FILE_PATH :" + databaseBasePath);
        }
        Log.d(TAG, " mDataBaseOpenHelper is null..");
        return null;
    }

    /**
     * 获取当前DataBase路径
     *
     * @param context Context
     * @return String
     */
    private static String getDatabaseBasePath(Context context) {
        // This fixed fallback directory is returned when the files path contains no slash.
        String databaseBasePath = DEFAULT_DATABASE_PATH;
        String filesDir = context.getFilesDir().getAbsolutePath();
        Log.d(TAG, "filesDir:" + filesDir);

        if (filesDir == null) {
            return databaseBasePath;
        }

        int databaseFolderIndex = filesDir.lastIndexOf("/");
        String oldDatabaseFilesPath = "com.hihonor.hnms.location";
        // When the files path already ends with the oldDatabaseFilesPath name it is kept whole, so
        // that folder itself becomes the base directory.
        boolean isOldDatabaseFilesPathExists = filesDir.endsWith(oldDatabaseFilesPath);
        String applicationFolderProHead = "com.hihonor.hnms.location_";
        String userFolderToReplace = "user";
        String userFolderDe = "user_de";
        if (databaseFolderIndex != -1) {
            if (!isOldDatabaseFilesPathExists) {
                // Worked example: /data/user/0/app/files does not end with the old name, so it is
                // cut after its last slash to /data/user/0/app/. No prefix matches, and since
                // user_de is absent, user becomes user_de, giving /data/user_de/0/app/.
                filesDir = filesDir.substring(0, databaseFolderIndex + 1);
            }
            if (filesDir.indexOf(applicationFolderProHead) != -1) {
                Log.d(TAG, "databaseBasePath.indexOf(com.hihonor.hnms.location_):" + filesDir.indexOf(
                        applicationFolderProHead));
                filesDir = filesDir.replace(applicationFolderProHead, "");
            }
            // 字符串的位置（从0开始计算），未找到返回-1
            Log.d(TAG, "databaseBasePath.indexOf(user_de):" + filesDir.indexOf(userFolderDe));
            if (filesDir.indexOf(userFolderDe) == -1) {
                // String.replace changes every occurrence of user, not only the first path
                // segment.
                filesDir = filesDir.replace(userFolderToReplace, userFolderDe);
            }
        } else {
            return databaseBasePath;
        }

        Log.d(TAG, "databaseBasePath:" + filesDir);
        // A trailing slash is ensured because the constructor appends the file name directly.
        if (filesDir.endsWith("/")) {
            Log.d(TAG, "databaseBasePath.endsWith(/)");
            databaseBasePath = filesDir;
        } else {
            databaseBasePath = filesDir + "/";
            Log.d(TAG, "databaseBasePath not endsWith(/)");
        }
        return databaseBasePath;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建表
        db.execSQL(CREATE_TABLE_T_GNSSFENCE);
        db.execSQL(CREATE_TABLE_T_GNSSFENCE_POLYGON_POINT);
        db.execSQL(CREATE_TABLE_T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS);
        db.execSQL(CREATE_TABLE_T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS);
        db.execSQL(CREATE_TABLE_T_GNSSFENCE_APPROXIMATE_SHAPE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersions) {
        // 删除释放旧的表
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_POLYGON_POINT");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_APPROXIMATE_SHAPE");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersions) {
        // 删除释放旧的表
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_POLYGON_POINT");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_APPROXIMATE_SHAPE");
        onCreate(db);
    }
}
