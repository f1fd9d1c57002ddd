/*
 * Reads and writes rows of the IntSevcie table, keyed by serviceId and serviceKey, through the
 * shared CalendarDbOpenHelper connection. Read methods run a query, turn cursor rows into
 * IntServiceInfo objects and close the cursor in a finally block. When the query throws, they
 * return an empty list or a blank IntServiceInfo. Write methods open the writable database, start
 * a transaction, do one insert, update or delete, mark the transaction successful and end it in a
 * finally block. A thrown IllegalArgumentException or SQLException therefore leaves the
 * transaction unmarked, so it rolls back and the method returns -1 (DB_ERROR_CODE).
 */
package com.hihonor.calendar.intelligent.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.intelligent.db.CalendarDbOpenHelper;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A singleton with no state of its own. Each call fetches the database again from
 * CalendarDbOpenHelper.getInstance(context), which ignores the context once the open helper
 * exists.
 */
public class IntelligentDbHelper {
    /**
     * Log
     */
    public static final String TAG = "IntelligentDbHelper";

    /**
     * database error code
     */
    public static final long DB_ERROR_CODE = -1;

    /**
     * DB table name
     */
    public static final String TABLE_NAME = "IntSevcie";

    /**
     * _id
     */
    public static final String COLUMN_ID = "_id";

    /**
     * serviceId
     */
    public static final String COLUMN_SERVICE_ID = "serviceId";

    /**
     * serviceKey
     */
    public static final String COLUMN_SERVICE_KEY = "serviceKey";

    /**
     * defaultLang
     */
    public static final String COLUMN_DEFAULTLANG = "defaultLang";

    /**
     * resultsSign
     */
    public static final String COLUMN_RESULT_SIGN = "resultsSign";

    /**
     * serviceName
     */
    public static final String COLUMN_SERVICE_NAME = "serviceName";

    /**
     * serviceBrief
     */
    public static final String COLUMN_SERVICE_BRIEF = "serviceBrief";

    /**
     * appId
     */
    public static final String COLUMN_APPID = "appId";

    /**
     * appKey
     */
    public static final String COLUMN_APPKEY = "appKey";

    /**
     * authorizeUrl
     */
    public static final String COLUMN_AUTHORIZE_URL = "authorizeUrl";

    /**
     * scope
     */
    public static final String COLUMN_SCOPE = "scope";

    /**
     * authorizeRedirectUrl
     */
    public static final String COLUMN_AUTHORIZE_REDIRECTRURL = "authorizeRedirectUrl";

    /**
     * authorizeType
     */
    public static final String COLUMN_AUTHORIZE_TYPE = "authorizeType";

    /**
     * authorizeStatus
     */
    public static final String COLUMN_AUTHORIZE_STATUS = "authorizeStatus";

    /**
     * cpAuthorizeMode
     */
    public static final String COLUMN_CPAUTHORIZE_MODE = "cpAuthorizeMode";

    /**
     * reserved1
     */
    public static final String COLUMN_RESERVED1 = "reserved1";

    /**
     * reserved2
     */
    public static final String COLUMN_RESERVED2 = "reserved2";

    /**
     * reserved3
     */
    public static final String COLUMN_RESERVED3 = "reserved3";

    /**
     * reserved4
     */
    public static final String COLUMN_RESERVED4 = "reserved4";

    /**
     * reserved5
     */
    public static final String COLUMN_RESERVED5 = "reserved5";

    /**
     * reserved6
     */
    public static final String COLUMN_RESERVED6 = "reserved6";

    /**
     * default sort order
     */
    public static final String DEFAULT_SORT_ORDER = COLUMN_ID + " DESC";

    /**
     * Lists every IntSevcie column in the order the create statement in CalendarDbOpenHelper
     * declares them. It is the default projection, so lookups through getProjections return full
     * rows.
     */
    private static final String[] PROJECTIONS = new String[]{
            COLUMN_ID,
            COLUMN_SERVICE_ID,
            COLUMN_SERVICE_KEY,
            COLUMN_DEFAULTLANG,
            COLUMN_RESULT_SIGN,
            COLUMN_SERVICE_NAME,
            COLUMN_SERVICE_BRIEF,
            COLUMN_APPID,
            COLUMN_APPKEY,
            COLUMN_AUTHORIZE_URL,
            COLUMN_SCOPE,
            COLUMN_AUTHORIZE_REDIRECTRURL,
            COLUMN_AUTHORIZE_TYPE,
            COLUMN_AUTHORIZE_STATUS,
            COLUMN_CPAUTHORIZE_MODE,
            COLUMN_RESERVED1,
            COLUMN_RESERVED2,
            COLUMN_RESERVED3,
            COLUMN_RESERVED4,
            COLUMN_RESERVED5,
            COLUMN_RESERVED6
    };

    /**
     * Created lazily by getInstance and guarded by the class lock that the synchronized static
     * method takes.
     */
    private static IntelligentDbHelper sSubscriptionDbHelper;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private IntelligentDbHelper() {
    }

    /**
     * getInstance
     *
     * @return IntelligentDbHelper
     */
    public static synchronized IntelligentDbHelper getInstance() {
        // Because getInstance is synchronized, the null check and the assignment happen as one
        // step, and concurrent first callers still share a single instance.
        if (sSubscriptionDbHelper == null) {
            sSubscriptionDbHelper = new IntelligentDbHelper();
        }
        return sSubscriptionDbHelper;
    }

    /**
     * getProjections
     *
     * @return String[]
     */
    protected String[] getProjections() {
        // Returns the shared array itself rather than a copy. A caller that writes into it changes
        // the projection for all later queries.
        return PROJECTIONS;
    }

    /**
     * getTableName
     *
     * @return String
     */
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * getReadableDatabase
     *
     * @param context context
     * @return SQLiteDatabase
     */
    protected SQLiteDatabase getReadableDatabase(Context context) {
        // The first getReadableDatabase or getWritableDatabase call on the helper runs its
        // onCreate, onUpgrade or onDowngrade when the stored version differs from the current one.
        return CalendarDbOpenHelper.getInstance(context).getReadableDatabase();
    }

    /**
     * getWritableDatabase
     *
     * @param context context
     * @return SQLiteDatabase
     */
    protected SQLiteDatabase getWritableDatabase(Context context) {
        return CalendarDbOpenHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * beginWritableTransaction
     *
     * @param context context
     * @return SQLiteDatabase
     */
    protected SQLiteDatabase beginWritableTransaction(Context context) {
        SQLiteDatabase db = getWritableDatabase(context);
        // Callers must call setTransactionSuccessful and then endTransaction in a finally block.
        // Without the success mark, the work done since this call is rolled back.
        db.beginTransaction();
        return db;
    }

    /**
     * endTransaction
     *
     * @param database SQLiteDatabase
     */
    protected void endTransaction(SQLiteDatabase database) {
        // The database is null when beginWritableTransaction itself threw. In that case no
        // transaction was started and there is nothing to end.
        if (database != null) {
            database.endTransaction();
        }
    }

    /**
     * close
     *
     * @param cursor cursor
     */
    protected void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * queryFromCursor
     *
     * @param cursor cursor
     * @return List<IntServiceInfo>
     */
    protected List<IntServiceInfo> queryFromCursor(Cursor cursor) {
        // Starts with capacity 0 and grows as rows are read. A null cursor yields an empty,
        // mutable list rather than null.
        List<IntServiceInfo> dbInfoList = new ArrayList<>(0);
        if (cursor != null) {
            // Stepping from the initial position before the first row visits each row once. The
            // caller remains responsible for closing the cursor.
            while (cursor.moveToNext()) {
                dbInfoList.add(new IntServiceInfo(cursor));
            }
        }
        return dbInfoList;
    }

    /**
     * Fills one IntServiceInfo from columns 0 to 4 by position, so the projection must list
     * serviceId, appId, appKey, scope and authorizeRedirectUrl in that order. When several rows
     * match, each row overwrites the previous values and the last one wins. With no rows, the
     * fresh blank object is returned. Unlike the list variant, this method closes the cursor
     * itself.
     */
    protected IntServiceInfo queryFromCursor(Cursor cursor, String serviceKey) {
        IntServiceInfo pIntServiceInfo = new IntServiceInfo();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                pIntServiceInfo.setServiceId(cursor.getString(0));
                pIntServiceInfo.setAppId(cursor.getString(1));
                pIntServiceInfo.setAppKey(cursor.getString(2));
                pIntServiceInfo.setScope(cursor.getString(3));
                pIntServiceInfo.setAuthorizeRedirectUrl(cursor.getString(4));
            }
            cursor.close();
        }
        return pIntServiceInfo;
    }

    /**
     * query database
     *
     * @param context       Context
     * @param projection    String[]
     * @param selection     String
     * @param selectionArgs String
     * @param sortOrder     Sort
     * @return subInfoList
     */
    public List<IntServiceInfo> query(Context context, String[] projection, String selection,
                                      String[] selectionArgs, String sortOrder) {
        // Declared outside the try so the finally block can close it whether the query returned
        // normally or threw.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            cursor = db.query(getTableName(), projection, selection, selectionArgs,
                    null, null, sortOrder, null);
            // The return expression runs before finally, so the list is fully built before the
            // cursor is closed.
            return queryFromCursor(cursor);
        } catch (IllegalArgumentException | SQLException e) {
            CalendarLog.logErrorDetail(TAG, "queryArgs: query Exception1.");
        } finally {
            close(cursor);
        }
        // Reached only after a caught exception. Collections.emptyList is immutable, so callers
        // must not add to this result.
        return Collections.emptyList();
    }

    /**
     * query database
     *
     * @param context       Context
     * @param projection    String[]
     * @param selection     String
     * @param selectionArgs String
     * @param sortOrder     Sort
     * @param serviceKey    serviceKey
     * @return IntServiceInfo
     */
    public IntServiceInfo query(Context context, String[] projection, String selection,
                                String[] selectionArgs, String sortOrder, String serviceKey) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            cursor = db.query(getTableName(), projection, selection, selectionArgs,
                    null, null, sortOrder, null);
            return queryFromCursor(cursor, serviceKey);
        } catch (IllegalArgumentException | SQLException e) {
            CalendarLog.logErrorDetail(TAG, "queryArgs: query Exception2.");
        } finally {
            close(cursor);
        }
        // Reached only after a caught exception. Callers get a blank object instead of null, so a
        // failure or a missing match must be detected through its fields.
        return new IntServiceInfo();
    }

    /**
     * query database by service id
     *
     * @param context   context
     * @param serviceId serviceId
     * @return List<IntServiceInfo>
     */
    public List<IntServiceInfo> queryByServiceId(Context context, String serviceId) {
        // Null or empty ids are rejected before the database is opened and give the same empty
        // list as a lookup with no match.
        if (TextUtils.isEmpty(serviceId)) {
            CalendarLog.logErrorDetail(TAG, "queryByServiceId, service id is null.");
            return Collections.emptyList();
        }
        String tmpServiceId = serviceId;
        String[] selectionArgs = new String[]{tmpServiceId};
        // The id is passed as a bound ? argument, not pasted into the SQL. DEFAULT_SORT_ORDER
        // sorts by _id descending, so matching rows with _id 3, 7 and 5 come back as 7, 5, 3,
        // newest insert first.
        return query(context, getProjections(), COLUMN_SERVICE_ID + " = ?", selectionArgs,
                DEFAULT_SORT_ORDER);
    }

    /**
     * query database by service key
     *
     * @param context    context
     * @param serviceKey serviceKey
     * @return List<IntServiceInfo>
     */
    public List<IntServiceInfo> queryByServiceKey(Context context, String serviceKey) {
        // An empty or null key returns an empty list without a query.
        if (TextUtils.isEmpty(serviceKey)) {
            CalendarLog.logErrorDetail(TAG, "queryByServiceId, service id is null.");
            return Collections.emptyList();
        }
        String tServiceKey = serviceKey;
        String[] selectionArgs = new String[]{tServiceKey};
        // A serviceKey shared by several rows returns all of them, newest _id first.
        return query(context, getProjections(), COLUMN_SERVICE_KEY + " = ?", selectionArgs,
                DEFAULT_SORT_ORDER);
    }

    /**
     * queryall
     *
     * @param context context
     * @return List<IntServiceInfo>
     */
    public List<IntServiceInfo> queryAll(Context context) {
        // With no selection and no sort order, every row is returned in whatever order SQLite
        // produces.
        List<IntServiceInfo> tmpList = query(context, getProjections(), null, null, null);

        if (tmpList == null) {
            return Collections.emptyList();
        }
        return tmpList;
    }

    /**
     * database insert
     *
     * @param context Context
     * @param values  values
     * @return rtnValue
     */
    public long insert(Context context, ContentValues values) {
        CalendarLog.logErrorDetail(TAG, "insert,begin");
        // A null ContentValues returns -1 without opening the database.
        if (values == null) {
            CalendarLog.logErrorDetail(TAG, "insert,values is null.");
            return DB_ERROR_CODE;
        }
        long rtnValue = DB_ERROR_CODE;
        SQLiteDatabase db = null;
        try {
            CalendarLog.logErrorDetail(TAG, "beginWritableTransaction.");
            db = beginWritableTransaction(context);
            CalendarLog.logErrorDetail(TAG, "endWritableTransaction.");
            // Returns the new row's _id, or -1 when SQLite rejects the row. SQLiteDatabase.insert
            // reports that through its return value rather than by throwing, so the transaction is
            // still marked successful.
            rtnValue = db.insert(getTableName(), null, values);
            db.setTransactionSuccessful();
        } catch (IllegalArgumentException | SQLException ex) {
            CalendarLog.logErrorDetail(TAG, "insert ContentValues Exception.");
        } finally {
            endTransaction(db);
        }
        // Still -1 when beginWritableTransaction or the insert threw.
        return rtnValue;
    }

    /**
     * database insert
     *
     * @param context Context
     * @param info    info
     * @return -1 on failure
     */
    public long insert(Context context, IntServiceInfo info) {
        // Only a null object is refused here; an entry with an empty serviceId is still inserted,
        // unlike in the list overload.
        if (info == null) {
            CalendarLog.logInfo(TAG, "insert,info or serviceId is empty.");
            return DB_ERROR_CODE;
        }
        // The row contents are whatever toContentValues produces; failures surface as -1 from the
        // ContentValues overload.
        return insert(context, info.toContentValues());
    }

    /**
     * insert database
     *
     * @param context Context
     * @param infos   infos
     */
    public void insert(Context context, List<IntServiceInfo> infos) {
        // A null or empty list returns before any database access.
        if (infos == null || infos.isEmpty()) {
            CalendarLog.logErrorDetail(TAG, "insert, infos is empty.");
            return;
        }
        SQLiteDatabase db = null;
        try {
            // One transaction covers the whole batch. All accepted rows commit together, or none
            // do if an exception is thrown partway.
            db = beginWritableTransaction(context);
            for (IntServiceInfo info : infos) {
                // Entries that are null or lack a serviceId are skipped without ending the batch.
                // For example, a list of three with one blank id inserts two rows.
                if (info == null || TextUtils.isEmpty(info.getServiceId())) {
                    CalendarLog.logErrorDetail(TAG, "insert lists,info or serviceId is empty.");
                    continue;
                }
                // The returned row id is not checked. A row SQLite rejects yields -1 without
                // throwing, so the remaining rows still commit.
                db.insert(getTableName(), null, info.toContentValues());
            }
            db.setTransactionSuccessful();
        } catch (IllegalArgumentException | SQLException ex) {
            CalendarLog.logErrorDetail(TAG, "insert list Exception.");
        } finally {
            endTransaction(db);
        }
    }

    /**
     * delete database
     *
     * @param context   context
     * @param selection selection
     * @param args      args
     * @return rtnValue
     */
    public long delete(Context context, String selection, String[] args) {
        long rtnValue = DB_ERROR_CODE;
        SQLiteDatabase db = null;
        try {
            db = beginWritableTransaction(context);
            // Removes the rows matching selection with its bound args and returns how many were
            // removed. A null selection matches every row. The -1 default remains only when the
            // transaction could not start or the delete threw, in which case nothing is removed.
            rtnValue = db.delete(getTableName(), selection, args);
            db.setTransactionSuccessful();
        } catch (IllegalArgumentException | SQLException ex) {
            CalendarLog.logErrorDetail(TAG, "deleteArgs Exception.");
        } finally {
            endTransaction(db);
        }
        return rtnValue;
    }

    /**
     * update database
     *
     * @param context       context
     * @param valusInfo     values
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return number of updated rows, or -1 on failure
     */
    public long update(Context context, ContentValues valusInfo, String selection, String[] selectionArgs) {
        long rtnValue = DB_ERROR_CODE;
        SQLiteDatabase db = null;
        try {
            db = beginWritableTransaction(context);
            // Writes the supplied columns into every row matching selection and returns the number
            // of rows changed. The result is 0 when nothing matched, and -1 when an exception
            // rolled the transaction back.
            rtnValue = db.update(getTableName(), valusInfo, selection, selectionArgs);
            db.setTransactionSuccessful();
        } catch (IllegalArgumentException | SQLException ex) {
            CalendarLog.logErrorDetail(TAG, "update Args Exception.");
        } finally {
            endTransaction(db);
        }
        return rtnValue;
    }

    /**
     * update database by service id
     *
     * @param context   context
     * @param valusInfo IntServiceInfo
     * @return number of updated rows, or -1 on failure
     */
    public long updateByServiceId(Context context, IntServiceInfo valusInfo) {
        // A missing object or an empty serviceId returns -1 before the database is opened.
        if (valusInfo == null
                || TextUtils.isEmpty(valusInfo.getServiceId())) {
            CalendarLog.logErrorDetail(TAG, "updateByServiceID, service id or " + "subscriptionDBInfo is null.");
            return DB_ERROR_CODE;
        }

        String[] selectionArgs = new String[]{valusInfo.getServiceId()};
        // Every row with that serviceId receives the same full set of values from toContentValues,
        // so duplicate rows sharing an id end up with identical values in those columns.
        return update(context, valusInfo.toContentValues(), COLUMN_SERVICE_ID + " = ? ", selectionArgs);
    }

    /**
     * delete database rows by service id
     *
     * @param context   context
     * @param serviceId serviceId
     * @return number of deleted rows, or -1 on failure
     */
    public long deleteByServiceId(Context context, String serviceId) {
        // An empty or null id returns -1 without touching the table.
        if (TextUtils.isEmpty(serviceId)) {
            CalendarLog.logErrorDetail(TAG, "deleteByServiceId, serviceId is empty.");
            return DB_ERROR_CODE;
        }
        String[] selectionArgs = new String[]{serviceId};
        // Removes every row with that serviceId; the result is 0 when none matched.
        return delete(context, COLUMN_SERVICE_ID + " = ? ", selectionArgs);
    }

    /**
     * delete all
     *
     * @param context context
     * @return number of deleted rows, or -1 on failure
     */
    public long deleteAll(Context context) {
        // Passing no selection and no args makes the delete apply to every row of IntSevcie.
        return delete(context, null, null);
    }

    /**
     * Returns the serviceKey of a row whose serviceId matches. tmpKey starts as the column name,
     * so when no row matches or the query throws, the result is the text serviceKey rather than
     * null or an empty string. A matching row whose stored key is SQL NULL yields null.
     */
    public String getServiceKeyByServiceId(Context context, String serviceId) {
        String tmpKey = COLUMN_SERVICE_KEY;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            String[] projection = {tmpKey};
            String[] selectionArgs = new String[]{serviceId};
            cursor = db.query(getTableName(), projection, COLUMN_SERVICE_ID + " =?", selectionArgs,
                    null, null, null, null);
            // moveToFirst is false on an empty result, which leaves the default in place. With
            // duplicate ids and no sort order, whichever row SQLite returns first is used.
            if (cursor != null && cursor.moveToFirst()) {
                tmpKey = cursor.getString(0);
            }
            return tmpKey;
        } catch (IllegalArgumentException | SQLException e) {
            CalendarLog.logErrorDetail(TAG, "queryArgs: query Exception3.");
        } finally {
            // Closed here directly rather than through close(Cursor). A query that threw before
            // assignment leaves the cursor null, which this check skips.
            if (cursor != null) {
                cursor.close();
            }
        }
        return tmpKey;
    }
}
