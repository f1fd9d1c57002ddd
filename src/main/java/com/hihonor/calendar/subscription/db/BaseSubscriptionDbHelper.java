/*
 * Generic SQLite access for subscription tables, all kept in the database opened by the shared
 * CalendarDbOpenHelper. A subclass supplies three hooks: the table name, the columns to read and
 * how a cursor row becomes an entity. The insert, delete, update and query methods here are built
 * on those hooks. Each write runs in its own transaction from beginWritableTransaction, is closed
 * by endTransaction in a finally block and is committed only if setTransactionSuccessful was
 * reached, so an exception rolls the write back. Caught SQLException and IllegalArgumentException
 * failures are logged and turned into -1 for counting writes or an empty list for reads.
 */
package com.hihonor.calendar.subscription.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.intelligent.db.CalendarDbOpenHelper;
import com.hihonor.calendar.subscription.model.BaseSubscriptionInfo;

import java.util.Collections;
import java.util.List;

public abstract class BaseSubscriptionDbHelper<T extends BaseSubscriptionInfo> {
    /**
     * This is the same value SQLiteDatabase.insert returns when it cannot insert a row, so callers
     * see one failure code whether the check here or the database refused the row.
     */
    public static final long DB_ERROR_CODE = -1;

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SERVICE_ID = "service_id";

    public static final String DEFAULT_SORT_ORDER = COLUMN_ID + " DESC";

    private static final String TAG = "BaseSubscriptionDbHelper";

    /**
     * 插入T类型数据
     *
     * @param context 上下文对象
     * @param entity  数据
     * @return long 插入数据表中数据的主键id
     */
    public long insert(Context context, T entity) {
        // A row without a service id is refused before touching the database, since the
        // by-service-id update, delete and query could never reach it.
        if (entity == null || TextUtils.isEmpty(entity.getServiceId())) {
            Log.error(TAG, "insert,info or serviceId is empty.");
            return DB_ERROR_CODE;
        }

        ContentValues values = entity.toContentValues();

        return insert(context, values);
    }

    /**
     * 插入List类型
     *
     * @param context  上下文对象
     * @param entities 数据
     */
    public void insert(Context context, List<T> entities) {
        if (entities == null || entities.isEmpty()) {
            Log.error(TAG, "insert, infos is empty.");
            return;
        }

        SQLiteDatabase db = null;

        try {
            // One transaction covers the whole batch. If an exception escapes the loop,
            // setTransactionSuccessful is skipped and endTransaction discards every row this call
            // already inserted.
            db = beginWritableTransaction(context);

            ContentValues values;
            for (T t : entities) {
                // Bad entries are skipped rather than failing the batch, and nothing is returned,
                // so a caller cannot tell how many rows were stored.
                if (t == null || TextUtils.isEmpty(t.getServiceId())) {
                    Log.error(TAG, "insert lists,info or serviceId is empty.");
                    continue;
                }

                values = t.toContentValues();
                // SQLiteDatabase.insert reports a refused row by returning -1 rather than
                // throwing, and the result is dropped here, so one bad row does not stop the
                // others.
                db.insert(getTableName(), null, values);
            }

            db.setTransactionSuccessful();
        }
        catch (SQLException | IllegalArgumentException e) {
            Log.error(TAG, "insert list Exception.");
        }
        finally {
            endTransaction(db);
        }
    }

    /**
     * 插入表字段数据
     *
     * @param context 上下文对象
     * @param values  数据
     * @return long 插入数据表中数据的主键id
     */
    public long insert(Context context, ContentValues values) {
        if (values == null) {
            Log.error(TAG, "insert,values is null.");
            return DB_ERROR_CODE;
        }

        SQLiteDatabase db = null;

        long res = DB_ERROR_CODE;
        try {
            db = beginWritableTransaction(context);

            res = db.insert(getTableName(), null, values);

            db.setTransactionSuccessful();
        }
        catch (SQLException | IllegalArgumentException e) {
            Log.error(TAG, "insert ContentValues Exception.");
        }
        finally {
            endTransaction(db);
        }

        return res;
    }

    /**
     * 按条件删除对应的记录
     *
     * @param context       上下文对象
     * @param whereClause   删除表记录的条件语句
     * @param whereArgs     删除表记录的条件参数
     * @return long 删除数据的数量
     */
    public long delete(Context context, String whereClause, String[] whereArgs) {
        long rowNum = -1;
        SQLiteDatabase db = null;

        try {
            db = beginWritableTransaction(context);

            // A null whereClause deletes every row, which is what deleteAll relies on.
            rowNum = db.delete(getTableName(), whereClause, whereArgs);

            db.setTransactionSuccessful();
        }
        catch (SQLException | IllegalArgumentException e) {
            Log.error(TAG, "deleteArgs IllegalArgumentException Exception.");
        }
        catch (Exception e) {
            Log.error(TAG, "deleteArgs Exception.");
        }
        finally {
            endTransaction(db);
        }

        return rowNum;
    }

    /**
     * 根据serviceId删除数据
     *
     * @param context 上下文对象
     * @param serviceId 数据id
     * @return long 删除数据的数量
     */
    public long deleteByServiceId(Context context, String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            Log.error(TAG, "deleteByServiceId, serviceId is empty.");
            return -1;
        }

        String whereClause = COLUMN_SERVICE_ID + " = ? ";
        String[] whereArgs = new String[] {serviceId};

        return delete(context, whereClause, whereArgs);
    }

    /**
     * 删除所有数据
     *
     * @param context 上下文对象
     * @return long 删除数据的数量
     */
    public long deleteAll(Context context) {
        return delete(context, null, null);
    }

    /**
     * 更新表字段数据
     *
     * @param context     上下文对象
     * @param values      更新数据
     * @param whereClause 更新的条件语句
     * @param whereArgs   更新的条件参数
     * @return long 更新的数据数量
     */
    public long update(Context context, ContentValues values, String whereClause, String[] whereArgs) {
        long rowNum = -1;

        SQLiteDatabase db = null;
        try {
            db = beginWritableTransaction(context);
            // SQLiteDatabase.update throws IllegalArgumentException for null or empty values,
            // which the catch below turns into -1.
            rowNum = db.update(getTableName(), values, whereClause, whereArgs);

            db.setTransactionSuccessful();
        }
        catch (SQLException | IllegalArgumentException e) {
            Log.error(TAG, "update Args Exception.");
        }
        finally {
            endTransaction(db);
        }

        return rowNum;
    }

    /**
     * 更新T类型数据
     *
     * @param context   上下文对象
     * @param entity    更新数据
     * @return long 更新数据的数量
     */
    public long updateByServiceId(Context context, T entity) {

        if (entity == null || TextUtils.isEmpty(entity.getServiceId())) {
            Log.error(TAG, "updateByServiceID, service id or subscriptionDBInfo is null.");
            return -1;
        }

        ContentValues values = entity.toContentValues();
        // Every row with this service_id gets the same values, so where a table keeps several rows
        // per service id they all end up alike in the columns the entity writes.
        String whereClause = COLUMN_SERVICE_ID + " = ? ";
        String[] whereArgs = new String[] {entity.getServiceId()};

        return update(context, values, whereClause, whereArgs);
    }

    /**
     * 查询表中对应条件的数据
     *
     * @param context       上下文对象
     * @param projections   表字段数组
     * @param selection     查询条件的语句
     * @param selectionArgs 查询条件内容
     * @param sortOrder     查询结果的排序
     * @return List 查询结果
     */
    public List<T> query(Context context, String[] projections, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = getReadableDatabase(context);
            cursor = db.query(getTableName(), projections, selection, selectionArgs, null, null, sortOrder, null);

            // The finally block closes the cursor once this returns, so queryFromCursor must copy
            // out all it needs and keep no reference to the cursor.
            return queryFromCursor(cursor);
        }
        catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            Log.error(TAG, "queryArgs: query Exception.");
        }
        finally {
            close(cursor);
        }

        // Reached only after a caught exception; this empty list, like the empty results of the
        // guards, is immutable.
        return Collections.emptyList();
    }

    /**
     * 根据serviceId查询对应的数据
     *
     * @param context   上下文对象
     * @param serviceId service id
     * @return List 查询结果集
     */
    public List<T> queryByServiceId(Context context, String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            Log.error(TAG, "queryByServiceId, service id is null.");
            return Collections.emptyList();
        }

        String selection = COLUMN_SERVICE_ID + " = ?";
        String[] selectionArgs = new String[] {serviceId};

        return query(context, getProjections(), selection, selectionArgs, DEFAULT_SORT_ORDER);
    }

    /**
     * 查询所有数据
     *
     * @param context   上下文对象
     * @return List 查询结果集
     */
    public List<T> queryAll(Context context) {
        // Without a sort order, rows come back in whatever order SQLite yields; the null check
        // matters only if a subclass's queryFromCursor returns null.
        List<T> list = query(context, getProjections(), null, null, null);

        if (list == null) {
            return Collections.emptyList();
        }

        return list;
    }

    protected abstract List<T> queryFromCursor(Cursor cursor);

    protected abstract String getTableName();

    protected abstract String[] getProjections();

    /**
     * Protected and non-final, so a subclass can override where reads and writes go.
     */
    protected SQLiteDatabase getReadableDatabase(Context context) {
        return CalendarDbOpenHelper.getInstance(context).getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDatabase(Context context) {
        return CalendarDbOpenHelper.getInstance(context).getWritableDatabase();
    }

    protected void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * A caller must pair this with endTransaction in a finally block and call
     * setTransactionSuccessful first to keep its changes. If opening the database or beginning the
     * transaction throws, the caller's db stays null and endTransaction does nothing.
     */
    protected SQLiteDatabase beginWritableTransaction(Context context) {
        SQLiteDatabase db = getWritableDatabase(context);
        db.beginTransaction();
        return db;
    }

    protected void endTransaction(SQLiteDatabase db) {
        if (db != null) {
            db.endTransaction();
        }
    }
}
