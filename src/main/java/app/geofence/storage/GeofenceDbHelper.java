/*
 * Opens the SQLite file lbssdk.db through one lazily created, process-wide helper, placed in a
 * directory derived from the files dir of the Context held by ContextHolder. getDatabase builds
 * the helper on the first call and returns a writable handle, or null when no Context is set or
 * opening fails; GeofenceDao calls it once per instance. The schema is version 1, and both upgrade
 * and downgrade drop all five tables and recreate them empty, discarding stored fences.
 */
package app.geofence.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.constraintlayout.motion.widget.d_2;

public final class GeofenceDbHelper extends SQLiteOpenHelper {
    private static final String TAG = ("HnLbs.SDK." + GeofenceDbHelper.class.getSimpleName());
    private static GeofenceDbHelper instance = null;

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Column names here must match those GeofenceDao reads in fromCursor and writes in insert;
        // ID, the UUID text, is the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS T_GNSSFENCE (ID TEXT, GNSSFENCE_TYPE INTEGER, GNSSFENCE_SHAPE INTEGER, CENTER_POINT_LON REAL, CENTER_POINT_LAT REAL, RADIUS REAL, MONITOR_TRANSITIONS INTEGER, INITIAL_TRIGGERS INTEGER, ACCURACY INTEGER, IS_SUBFENCE INTEGER, FLOOR INTEGER, PARENT_FENCE_ID INTEGER, LOITERING_DELAYS INTEGER, EXPIRATION_DURATION INTEGER, EXPIRE_TIME TEXT, ORIGINAL_MONITOR_TRANSITIONS INTEGER, IS_INITIAL INTEGER, COORDINATE_TYPE INTEGER, HNMS_FENCE_ID INTEGER, LBS_FENCE_ID INTEGER, GENERATE_TIME TEXT, PRIMARY KEY(ID))");
        db.execSQL("CREATE TABLE IF NOT EXISTS T_GNSSFENCE_POLYGON_POINT (ID TEXT, HNMS_FENCE_ID INTEGER, POINT_LON REAL, POINT_LAT REAL, POINT_ORDER INTEGER, PRIMARY KEY(ID))");
        db.execSQL("CREATE TABLE IF NOT EXISTS T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS (ID TEXT, HNMS_FENCE_ID INTEGER,  LBS_FENCE_ID INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS (ID TEXT, APPROXIMATE_FENCE_ID  INTEGER, ORIGIN_FENCE_ID INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS T_GNSSFENCE_APPROXIMATE_SHAPE (ID TEXT, APPROXIMATE_FENCE_ID INTEGER, ORIGIN_FENCE_ID INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: every table is dropped and onCreate rebuilds the schema empty.
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_POLYGON_POINT");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_APPROXIMATE_SHAPE");
        onCreate(db);
    }

    public GeofenceDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Same drop-and-recreate as onUpgrade, so opening with a lower version also loses all
        // rows.
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_POLYGON_POINT");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS");
        db.execSQL("DROP TABLE IF EXISTS T_GNSSFENCE_APPROXIMATE_SHAPE");
        onCreate(db);
    }

    // Derives the database directory from the files dir, moved to the device-protected (user_de) storage.
    private static String buildDatabasePath(Context context) {
        String filesDirStr = context.getFilesDir().getAbsolutePath();
        Log.d(TAG, d_2.e("filesDir:", filesDirStr));
        // Without a files dir path, a fixed default directory is used.
        if (filesDirStr == null) {
            return "/data/user_de/0/com.hihonor.hnid/";
        }
        int index = filesDirStr.lastIndexOf("/");
        // A files dir ending in the package name is used whole; otherwise the last segment is cut
        // off, so "/data/user/0/a.b/files" becomes "/data/user/0/a.b/".
        boolean isEndLocation = filesDirStr.endsWith("com.hihonor.hnms.location");
        String databaseFilePath;
        if (index != -1) {
            if (isEndLocation) {
                databaseFilePath = filesDirStr;
            } else {
                databaseFilePath = filesDirStr.substring(0, index + 1);
            }
            // The marker substring is deleted wherever it occurs, leaving the rest of the path
            // intact.
            if (databaseFilePath.indexOf("com.hihonor.hnms.location_") != -1) {
                Log.d(TAG, "databaseBasePath.indexOf(com.hihonor.hnms.location_):" + databaseFilePath.indexOf("com.hihonor.hnms.location_"));
                databaseFilePath = databaseFilePath.replace("com.hihonor.hnms.location_", "");
            }
            Log.d(TAG, "databaseBasePath.indexOf(user_de):" + databaseFilePath.indexOf("user_de"));
            // replace swaps every occurrence of "user", so "/data/user/0/a.b/" becomes
            // "/data/user_de/0/a.b/"; a path already containing "user_de" is left alone.
            if (databaseFilePath.indexOf("user_de") == -1) {
                databaseFilePath = databaseFilePath.replace("user", "user_de");
            }
            Log.d(TAG, "databaseBasePath:" + databaseFilePath);
            // Guarantees a trailing slash because getDatabase appends the file name directly.
            if (databaseFilePath.endsWith("/")) {
                Log.d(TAG, "databaseBasePath.endsWith(/)");
            } else {
                databaseFilePath = databaseFilePath + "/";
                Log.d(TAG, "databaseBasePath not endsWith(/)");
            }
            return databaseFilePath;
        }
        // Reached only when the path holds no slash at all.
        return "/data/user_de/0/com.hihonor.hnid/";
    }

    /**
     * The returned handle is shared by every caller; once the helper exists, later calls skip path
     * building and only call getWritableDatabase, which creates the file and runs onCreate on
     * first open.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        String databaseFilePath;
        synchronized (GeofenceDbHelper.class) {
            databaseFilePath = "";
            try {
                if (instance == null) {
                    Context context = ContextHolder.getInstance().getContext();
                    if (context == null) {
                        Log.d(TAG, " context is null ");
                        return null;
                    }
                    databaseFilePath = buildDatabasePath(context);
                    Log.e(TAG, "databaseFilePath:" + databaseFilePath);
                    // The helper name is an absolute path, so SQLiteOpenHelper opens the file
                    // there instead of in the default databases directory; the path is computed
                    // again rather than reusing databaseFilePath.
                    instance = new GeofenceDbHelper(context, buildDatabasePath(context) + "lbssdk.db", null, 1);
                    Log.d(TAG, " DatabaseSingleton init db sucess");
                }
                if (instance != null) {
                    return instance.getWritableDatabase();
                }
            } catch (Exception e) {
                Log.e(TAG, " Exception SQLiteDatabase getInstance: " + e + " cons.DATABASE_FILE_PATH :" + databaseFilePath);
            }
            Log.d(TAG, " mDataBaseOpenHelper is null..");
            return null;
        }
    }
}
