package app.subscription.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.intelligent.db.CalendarDbOpenHelper;
import com.hihonor.calendar.subscription.model.BaseSubscriptionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs the SQL for the subscription tables its subclasses describe: each subclass names its table,
 * columns and row mapping, and these final methods open the calendar database, do the insert,
 * delete, update or query, and log caught database errors instead of throwing them. Writes run in
 * a transaction that is marked successful only after the statement returns, so
 * endTransactionSafely commits it, while an exception skips the mark and the same call rolls it
 * back. Reads go through query2, which hands the cursor to parseCursor and then closes it.
 */
public abstract class BaseSubscriptionDbHelper<T extends BaseSubscriptionInfo> {
    private static final String TAG = "BaseSubscriptionDbHelper";

    public final long delete(Context context, String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = null;
        // Stays -1 when opening the database or deleting fails; otherwise it holds the count of
        // rows removed, so 0 means nothing matched. A null selection deletes every row of the
        // table.
        long deleteRows = -1;
        try {
            SQLiteDatabase writableDatabase = CalendarDbOpenHelper.getInstance(context).getWritableDatabase();
            writableDatabase.beginTransaction();
            // only a database whose transaction has begun is ended in finally
            sqLiteDatabase = writableDatabase;
            deleteRows = sqLiteDatabase.delete(getTableName(), selection, selectionArgs);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (IllegalArgumentException | SQLException e) {
            CalendarLog.logErrorDetail(TAG, "deleteArgs IllegalArgumentException Exception.");
        } catch (Exception e2) {
            CalendarLog.logErrorDetail(TAG, "deleteArgs Exception.");
        } finally {
            endTransactionSafely(sqLiteDatabase);
        }
        return deleteRows;
    }

    public final long insert(Context context, ContentValues values) {
        if (values == null) {
            CalendarLog.logErrorDetail(TAG, "insert,values is null.");
            return -1;
        }
        SQLiteDatabase sqLiteDatabase = null;
        // Stays -1 on a caught exception; SQLiteDatabase.insert itself also returns -1 when the
        // row cannot be written, and otherwise the new row id.
        long result = -1;
        try {
            SQLiteDatabase writableDatabase = CalendarDbOpenHelper.getInstance(context).getWritableDatabase();
            writableDatabase.beginTransaction();
            // only a database whose transaction has begun is ended in finally
            sqLiteDatabase = writableDatabase;
            result = sqLiteDatabase.insert(getTableName(), null, values);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (IllegalArgumentException | SQLException e) {
            CalendarLog.logErrorDetail(TAG, "insert ContentValues Exception.");
        } finally {
            endTransactionSafely(sqLiteDatabase);
        }
        return result;
    }

    public final void insertInfo(Context context, BaseSubscriptionInfo record) {
        if (record == null || TextUtils.isEmpty(record.getServiceId())) {
            CalendarLog.logErrorDetail(TAG, "insert,info or serviceId is empty.");
        } else {
            insert(context, record.toContentValues());
        }
    }

    public final void insertAll(Context context, List<T> infos) {
        // infos must not be null, since isEmpty is called on it directly.
        if (infos.isEmpty()) {
            CalendarLog.logErrorDetail(TAG, "insert, infos is empty.");
            return;
        }
        SQLiteDatabase sqLiteDatabase = null;
        try {
            SQLiteDatabase writableDatabase = CalendarDbOpenHelper.getInstance(context).getWritableDatabase();
            writableDatabase.beginTransaction();
            // only a database whose transaction has begun is ended in finally
            sqLiteDatabase = writableDatabase;
            // Null items and items without a service id are skipped with a log rather than
            // aborting; the rest are written in one transaction and become visible together when
            // it commits.
            for (T t : infos) {
                if (t == null || TextUtils.isEmpty(t.getServiceId())) {
                    CalendarLog.logErrorDetail(TAG, "insert lists,info or serviceId is empty.");
                } else {
                    sqLiteDatabase.insert(getTableName(), null, t.toContentValues());
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (IllegalArgumentException | SQLException e) {
            CalendarLog.logErrorDetail(TAG, "insert list Exception.");
        } finally {
            endTransactionSafely(sqLiteDatabase);
        }
    }

    /**
     * 执行查询的方法
     *
     * @param context       上下文
     * @param columns       查询的列名
     * @param requestNumber 查询条件，空则查询全部
     * @param args          查询条件的参数
     * @param orderColumn   排序的指定列名，空则使用默认顺序
     * @return 查询结果列表
     */
    public final List<T> query2(Context context, String[] columns, String requestNumber, String[] args, String orderColumn) {
        Cursor cursor = null;
        List<T> list;
        try {
            // The query runs on the readable database without a transaction; groupBy, having and
            // limit are always null.
            cursor = CalendarDbOpenHelper.getInstance(context).getReadableDatabase().query(getTableName(), columns, requestNumber, args, null, null, orderColumn, null);
            list = parseCursor(cursor);
        } catch (IllegalArgumentException | SQLException | IllegalStateException e) {
            CalendarLog.logErrorDetail(TAG, "queryArgs: query Exception.");
            // Returning from the catch still runs finally, so the cursor is closed on both paths.
            return Collections.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询所有数据的方法
     *
     * @param context 上下文
     * @return 查询结果列表
     */
    public final List<T> queryAll(Context context) {
        List<T> list = query2(context, getColumns(), null, null, null);
        // query2 returns null only if a subclass parseCursor does, and this turns that case into
        // an empty list.
        return list == null ? Collections.emptyList() : list;
    }

    public final List<T> queryByServiceId(Context context, String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            CalendarLog.logErrorDetail(TAG, "queryByServiceId, service id is null.");
            return Collections.emptyList();
        }
        String selectColumn = "service_id = ?";
        String[] whereArgs = new String[]{serviceId};
        // _id DESC puts the row with the largest _id first, so rows with ids 3, 7 and 5 come back
        // as 7, 5, 3.
        return query2(context, getColumns(), selectColumn, whereArgs, "_id DESC");
    }

    public final long update(Context context, ContentValues values, String[] whereArgs) {
        SQLiteDatabase sqLiteDatabase = null;
        long result = -1;
        try {
            SQLiteDatabase writableDatabase = CalendarDbOpenHelper.getInstance(context).getWritableDatabase();
            writableDatabase.beginTransaction();
            // only a database whose transaction has begun is ended in finally
            sqLiteDatabase = writableDatabase;
            // The clause has two placeholders, so whereArgs must give the service id and then the
            // subItemId; the table is fixed here rather than taken from getTableName, so the same
            // table is updated whichever subclass calls it.
            String whereClause = "service_id = ?" + " AND " + "subItemId" + " = ?";
            result = sqLiteDatabase.update("Honor_subscriptions", values, whereClause, whereArgs);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (IllegalArgumentException | SQLException e) {
            CalendarLog.logErrorDetail(TAG, "update Args Exception.");
        } finally {
            endTransactionSafely(sqLiteDatabase);
        }
        return result;
    }

    protected static void endTransactionSafely(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.endTransaction();
        }
    }

    protected abstract String[] getColumns();

    protected abstract String getTableName();

    protected abstract ArrayList<T> parseCursor(Cursor cursor);
}
