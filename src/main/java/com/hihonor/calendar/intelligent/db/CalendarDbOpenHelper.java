/*
 * Owns the single SQLite database behind these calendar features and defines its schema: nine
 * tables and two triggers created in one pass, plus stepwise migrations keyed on the stored
 * version. The Android open helper calls onCreate for a new file, onUpgrade when the stored
 * version is below 109, and onDowngrade when it is above. The downgrade path and a failed upgrade
 * both drop every schema object and rebuild from scratch, discarding the stored rows. Table
 * statements are assembled from string fragments in which each column type carries its trailing
 * comma. The last column is written out in full, so the list ends without one.
 */
package com.hihonor.calendar.intelligent.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * A singleton, so every data access class shares one helper and therefore one open database.
 */
public class CalendarDbOpenHelper extends SQLiteOpenHelper {

    /**
     * The version given to SQLiteOpenHelper. The thresholds 101, 102 and 109 in onUpgrade are
     * compared against the version stored in the file. Raising this number needs a matching step
     * there.
     */
    private static final int CALENDAR_DATABASE_VERSION = 109;

    /**
     * This fragment and TEXT end with the comma that separates one column from the next.
     */
    private static final String INTEGER = " INTEGER,";

    private static final String TEXT = " TEXT,";

    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    /**
     * Passed to SQLiteOpenHelper as the database file name; it is not the name of any table.
     */
    private static final String TABLE_NAME = "hw_calendar_db";

    private static final String TAG = "CalendarDbOpenHelper";

    private static final String CREATE_TABLE = "CREATE TABLE ";

    private static final String BRACKETS_PREFIX = "  (";

    private static final String BRACKETS_SUFFIX = ");";

    private static final String INTEGER_PRIMARY_KEY_AUTOINCREMENT = " INTEGER PRIMARY KEY AUTOINCREMENT,";

    /**
     * Assigned once, inside the synchronized getInstance.
     */
    private static CalendarDbOpenHelper sCalendarDbOpenHelper;

    private CalendarDbOpenHelper(Context contxt, String name, int version) {
        super(contxt, name, null, version);
    }

    /**
     * get instance
     *
     * @param context Context
     * @return CalendarDbOpenHelper
     */
    public static synchronized CalendarDbOpenHelper getInstance(Context context) {
        // Only the first caller's Context reaches the helper; later contexts are ignored. The
        // database file is opened lazily on the first database request, not here.
        if (sCalendarDbOpenHelper == null) {
            String para = String.valueOf(CALENDAR_DATABASE_VERSION);
            CalendarLog.logErrorDetail("", "version = " + para);
            sCalendarDbOpenHelper = new CalendarDbOpenHelper(context, TABLE_NAME, CALENDAR_DATABASE_VERSION);
        }
        return sCalendarDbOpenHelper;
    }

    /**
     * Creates the full current schema. The triggers attach to Subscriptions, so createTrigger must
     * come after that table exists. An SQLException stops at the failing statement and is only
     * logged, which leaves every table later in the list uncreated.
     */
    private void bootstrapDb(SQLiteDatabase db) {
        CalendarLog.logInfoDetail(TAG, "Bootstrapping database");

        try {
            createSubscriptionsTable(db);

            createSubCacheDataTable(db);

            createCardTemplateTable(db);

            createSubscriptionStatusTable(db);

            createIntelligentServiceListTable(db);

            createTrigger(db);

            createHonorSubscriptionsTable(db);

            createAlmanacTable(db);

            createConstellationTable(db);

            createHistoryTodayTable(db);
        } catch (SQLException exception) {
            CalendarLog.logErrorDetail(TAG, "exec subscription SQL has exception.");
        }
    }

    /**
     * Keeps dependent rows in step with Subscriptions. Deleting the Subscriptions row for
     * service_id A first removes every SubCacheData row for A, then, after the delete, every
     * cardTemplate row for A.
     */
    private void createTrigger(SQLiteDatabase db) {
        String createTrigger = "CREATE TRIGGER cleanup_cachedata BEFORE DELETE ON Subscriptions "
                + "FOR EACH ROW BEGIN DELETE FROM SubCacheData WHERE service_id = old.service_id;END";
        db.execSQL(createTrigger);
        createTrigger = "CREATE TRIGGER cleanup_template AFTER DELETE ON Subscriptions"
                + " FOR EACH ROW BEGIN DELETE FROM cardTemplate WHERE service_id = old.service_id;END";
        db.execSQL(createTrigger);
    }

    private void createCardTemplateTable(SQLiteDatabase db) {
        // Builds, for example, CREATE TABLE cardTemplate  (_id INTEGER PRIMARY KEY
        // AUTOINCREMENT,service_id TEXT,...,reserved6 TEXT); where card_order is the only INTEGER
        // column besides _id.
        String createTable = CREATE_TABLE + "cardTemplate" + BRACKETS_PREFIX
                + "_id" + INTEGER_PRIMARY_KEY_AUTOINCREMENT
                + "service_id" + TEXT + "template_id" + TEXT
                + "name" + TEXT + "version" + TEXT + "type"
                + TEXT + "url" + TEXT + "signature" + TEXT
                + "min_platform_ver" + TEXT + "description" + TEXT
                + "file_path" + TEXT + "card_order" + INTEGER
                + "reserved1" + TEXT + "reserved2" + TEXT
                + "reserved3" + TEXT + "reserved4" + TEXT
                + "reserved5" + TEXT + "reserved6 TEXT"
                + BRACKETS_SUFFIX;
        db.execSQL(createTable);
    }

    private void createSubCacheDataTable(SQLiteDatabase db) {
        String createTable = CREATE_TABLE + "SubCacheData" + BRACKETS_PREFIX
                + "_id" + INTEGER_PRIMARY_KEY_AUTOINCREMENT
                + "service_id" + TEXT + "select_time" + INTEGER
                + "card_data" + TEXT + "card_ver" + TEXT
                + "expired_time" + INTEGER + "event_id" + INTEGER
                + "reserved1" + TEXT + "reserved2" + TEXT
                + "reserved3" + TEXT + "reserved4" + TEXT
                + "reserved5" + TEXT + "reserved6 TEXT"
                + BRACKETS_SUFFIX;
        db.execSQL(createTable);
    }

    private void createIntelligentServiceListTable(SQLiteDatabase db) {
        // The column names and order must stay in step with IntelligentDbHelper's COLUMN_
        // constants and PROJECTIONS, which read and write this table. The table name must match
        // TABLE_NAME there.
        String createTable = CREATE_TABLE + "IntSevcie"
                + BRACKETS_PREFIX + "_id" + INTEGER_PRIMARY_KEY_AUTOINCREMENT
                + "serviceId" + TEXT + "serviceKey" + TEXT
                + "defaultLang" + TEXT + "resultsSign" + TEXT
                + "serviceName" + TEXT + "serviceBrief" + TEXT
                + "appId" + TEXT + "appKey" + TEXT
                + "authorizeUrl" + TEXT + "scope" + TEXT
                + "authorizeRedirectUrl" + TEXT + "authorizeType" + TEXT
                + "authorizeStatus" + TEXT + "cpAuthorizeMode" + TEXT
                + "reserved1" + TEXT + "reserved2" + TEXT
                + "reserved3" + TEXT + "reserved4" + TEXT
                + "reserved5" + TEXT + "reserved6 TEXT"
                + BRACKETS_SUFFIX;
        db.execSQL(createTable);
    }

    private void createSubscriptionsTable(SQLiteDatabase db) {
        String createTable = CREATE_TABLE + "Subscriptions" + BRACKETS_PREFIX
                + "_id" + INTEGER_PRIMARY_KEY_AUTOINCREMENT
                + "service_id" + TEXT + "settings" + TEXT
                + "service_type" + TEXT + "update_time" + INTEGER
                + "reserved1" + TEXT + "reserved2" + TEXT
                + "reserved3" + TEXT + "reserved4" + TEXT
                + "reserved5" + TEXT + "reserved6 TEXT"
                + BRACKETS_SUFFIX;
        db.execSQL(createTable);
    }

    private void createHonorSubscriptionsTable(SQLiteDatabase db) {
        String createTable = CREATE_TABLE + "Honor_subscriptions" + BRACKETS_PREFIX
                + "_id" + INTEGER_PRIMARY_KEY_AUTOINCREMENT
                + "service_id" + TEXT + "subItemId" + TEXT
                + "IsRecommendSub" + INTEGER + "icsUrlId" + TEXT
                + "strategy" + TEXT + "update_time" + INTEGER
                + "reserved1" + TEXT + "reserved2" + TEXT
                + "reserved3" + TEXT + "reserved4" + TEXT
                + "reserved5" + TEXT + "reserved6 TEXT"
                + BRACKETS_SUFFIX;
        db.execSQL(createTable);
    }

    private void createSubscriptionStatusTable(SQLiteDatabase db) {
        String createTable = CREATE_TABLE + "SubscriptionStatus" + BRACKETS_PREFIX
                + "_id" + INTEGER_PRIMARY_KEY_AUTOINCREMENT
                + "service_id" + TEXT + "status" + TEXT
                + "update_time" + INTEGER + "reserved1" + TEXT
                + "reserved2" + TEXT + "reserved3" + TEXT
                + "reserved4" + TEXT + "reserved5" + TEXT
                + "reserved6 TEXT" + BRACKETS_SUFFIX;
        db.execSQL(createTable);
    }

    private void createAlmanacTable(SQLiteDatabase db) {
        // Among the short-named columns only d is INTEGER. The final column j gets a type without
        // a comma so the list closes cleanly.
        String createTable = CREATE_TABLE + "Almanac"
                + BRACKETS_PREFIX + "_id"
                + INTEGER_PRIMARY_KEY_AUTOINCREMENT + "service_id"
                + TEXT + "t" + TEXT + "m"
                + TEXT + "r" + TEXT + "d"
                + INTEGER + "ch" + TEXT + "sha"
                + TEXT + "y" + TEXT + "j"
                + " TEXT" + BRACKETS_SUFFIX;
        db.execSQL(createTable);
    }

    private void createConstellationTable(SQLiteDatabase db) {
        // The final column score is written with a bare type so the column list does not end in a
        // comma.
        String createTable = CREATE_TABLE + "constellation"
                + BRACKETS_PREFIX + "_id"
                + INTEGER_PRIMARY_KEY_AUTOINCREMENT + "service_id"
                + TEXT + "color" + INTEGER + "date"
                + INTEGER + "gui" + INTEGER + "num" + INTEGER
                + "con_index" + INTEGER + "tag" + INTEGER
                + "tag_des" + TEXT + "color_des" + TEXT
                + "aq" + INTEGER + "sy" + INTEGER
                + "cf" + INTEGER + "score" + " INTEGER" + BRACKETS_SUFFIX;
        db.execSQL(createTable);
    }

    private void createHistoryTodayTable(SQLiteDatabase db) {
        // Same pattern as the other content tables, with description as the comma-free last
        // column.
        String createTable = CREATE_TABLE + "history_today"
                + BRACKETS_PREFIX + "_id"
                + INTEGER_PRIMARY_KEY_AUTOINCREMENT + "service_id"
                + TEXT + "_time" + INTEGER + "month"
                + INTEGER + "day" + INTEGER + "num"
                + INTEGER + "year" + INTEGER + "_date"
                + TEXT + "year_month" + TEXT + "title"
                + TEXT + "num_v2" + TEXT + "ls_list"
                + TEXT + "description" + " TEXT" + BRACKETS_SUFFIX;
        db.execSQL(createTable);
    }

    /**
     * Drops every table, index, trigger and view recorded in sqlite_master, building a DROP <type>
     * IF EXISTS <name> statement from each row, such as DROP trigger IF EXISTS cleanup_template.
     * Names starting with sqlite_ belong to SQLite's own internal objects and are skipped.
     */
    private void dropTables(SQLiteDatabase db) {
        CalendarLog.logInfoDetail(TAG, "Clearing database");

        Cursor cursor = db.query("sqlite_master",
                new String[]{"type", "name"}, null, null, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(1);
                if (tableName.startsWith("sqlite_")) {
                    continue;
                }

                // type is "table", "index", "trigger" or "view"
                String cmd = "DROP " + cursor.getString(0) + " IF EXISTS " + tableName;
                // IF EXISTS covers objects an earlier drop already removed, as dropping
                // Subscriptions also removes its triggers. Any other failure is logged and the
                // loop moves on to the next object.
                try {
                    db.execSQL(cmd);
                } catch (SQLException sqlexce) {
                    String logMessage = cmd + " " + sqlexce.toString();
                    CalendarLog.logErrorDetail(TAG, "Error executing " + logMessage);
                }
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only for a database file that has no version set yet.
        bootstrapDb(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A file from a newer schema is not migrated backwards. Every object is dropped and the
        // current schema is recreated, so the stored rows are lost.
        CalendarLog.logInfoDetail(TAG, "Can't downgrade DB from version " + oldVersion + " to " + newVersion);
        dropTables(db);
        bootstrapDb(db);
    }

    /**
     * The step numbers count schema revisions; they are not the version values tested in
     * onUpgrade, and each step only creates tables.
     */
    private void upgradeToVersion2(SQLiteDatabase db) {
        createIntelligentServiceListTable(db);
    }

    private void upgradeToVersion3(SQLiteDatabase db) {
        createHonorSubscriptionsTable(db);
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        createAlmanacTable(db);
        createConstellationTable(db);
    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        createHistoryTodayTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The blocks run in order, and each one applies when the stored version predates it. From
        // 100, all three run: IntSevcie is created, then Honor_subscriptions, then the three
        // content tables are rebuilt. From 105, only the last block runs.
        try {
            if (oldVersion < 101) {
                upgradeToVersion2(db);
                // After the first step, oldVersion is raised to 101, so the later checks and the
                // failure log use that value.
                oldVersion = 101;
            }
            if (oldVersion < 102) {
                upgradeToVersion3(db);
            }
            // The three content tables are dropped before being recreated, so their rows are
            // discarded and the current column layout applies. IF EXISTS covers files where these
            // tables were never created.
            if (oldVersion < 109) {
                db.execSQL(DROP_TABLE + "Almanac");
                db.execSQL(DROP_TABLE + "constellation");
                db.execSQL(DROP_TABLE + "history_today");
                upgradeToVersion4(db);
                upgradeToVersion5(db);
            }
        } catch (SQLException exception) {
            CalendarLog.logErrorDetail(TAG,
                    "onUpgrade: SQLiteException, recreating db. (oldVersion was " + oldVersion + ")");
            // Any failing step falls back to the same full reset used for downgrades, which wipes
            // every table, including the intact ones.
            dropTables(db);
            bootstrapDb(db);
        }
    }
}
