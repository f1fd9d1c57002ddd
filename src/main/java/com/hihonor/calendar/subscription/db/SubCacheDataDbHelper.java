package com.hihonor.calendar.subscription.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.model.SubCacheDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Db helper of the sub cache data table.
 *
 */
public class SubCacheDataDbHelper extends BaseSubscriptionDbHelper<SubCacheDataInfo> {
    /**
     * Table helper for cached subscription cards. There is one shared instance, reached through
     * getInstance().
     */
    public static final String TABLE_NAME = "SubCacheData";

    public static final String COLUMN_EVENT_ID = "event_id";
    public static final String COLUMN_SELECT_TIME = "select_time";
    public static final String COLUMN_CARD_DATA = "card_data";
    public static final String COLUMN_CARD_VER = "card_ver";
    public static final String COLUMN_EXPIRED_TIME = "expired_time";
    public static final String COLUMN_RESERVED1 = "reserved1";
    public static final String COLUMN_RESERVED2 = "reserved2";
    public static final String COLUMN_RESERVED3 = "reserved3";
    public static final String COLUMN_RESERVED4 = "reserved4";
    public static final String COLUMN_RESERVED5 = "reserved5";
    public static final String COLUMN_RESERVED6 = "reserved6";
    private static final String TAG = "SubCacheDataDbHelper";
    /**
     * getProjections() returns this array itself, not a copy, so a caller that changes an element
     * changes every later query.
     */
    private static final String[] PROJECTIONS = new String[]{
            "_id",
            "service_id",
            COLUMN_SELECT_TIME,
            COLUMN_CARD_DATA,
            COLUMN_CARD_VER,
            COLUMN_EXPIRED_TIME,
            COLUMN_EVENT_ID,
            COLUMN_RESERVED1,
            COLUMN_RESERVED2,
            COLUMN_RESERVED3,
            COLUMN_RESERVED4,
            COLUMN_RESERVED5,
            COLUMN_RESERVED6
    };

    private static SubCacheDataDbHelper sSubCacheDataDbHelper;

    /**
     * Construction method.
     */
    private SubCacheDataDbHelper() {
        super();
    }

    /**
     * get singleton instance of sub cache data db helper.
     *
     * @return sub cache data db helper singleton instance
     */
    public static synchronized SubCacheDataDbHelper getInstance() {
        // Synchronized, so concurrent first calls still create only one instance.
        if (sSubCacheDataDbHelper == null) {
            sSubCacheDataDbHelper = new SubCacheDataDbHelper();
        }

        return sSubCacheDataDbHelper;
    }

    /**
     * get the table name of sub cache data.
     *
     * @return table name of sub cache data
     */
    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * get projections of sub cache data.
     *
     * @return projections of sub cache data
     * @see BaseSubscriptionDbHelper#query(android.content.Context, String[], String, String[], String)
     */
    @Override
    protected String[] getProjections() {
        return PROJECTIONS;
    }

    /**
     * query sub cache data from cursor.
     *
     * @param cursor cursor
     * @return sub cache data list
     * @see BaseSubscriptionDbHelper#query(android.content.Context, String[], String, String[], String)
     */
    @Override
    protected List<SubCacheDataInfo> queryFromCursor(Cursor cursor) {
        // Never returns null. A null cursor gives an empty list.
        List<SubCacheDataInfo> list = new ArrayList<>(0);
        if (cursor == null) {
            return list;
        }
        // Each remaining row becomes one item, in cursor order.
        while (cursor.moveToNext()) {
            list.add(new SubCacheDataInfo(cursor));
        }

        return list;
    }

    /**
     * query sub cache data by serviceId and select time range.
     *
     * @param context   context
     * @param serviceId sub service id
     * @param dateTime  start of the select time range
     * @param expired   end of the select time range
     * @return sub cache data list
     */
    public List<SubCacheDataInfo> queryByServiceIdAndTime(Context context, String serviceId, int dateTime,
                                                          int expired) {
        // A null or empty serviceId returns an empty list without touching the database.
        if (TextUtils.isEmpty(serviceId)) {
            Log.error(TAG, "querySubCacheDataByIdAndTime, serviceId is empty.");
            return new ArrayList<>(0);
        }

        // Both bounds are inclusive. With dateTime 100 and expired 200, rows whose select_time is
        // 100 or 200 both match.
        String selection = "service_id = ? AND "
                + COLUMN_SELECT_TIME + " >= ? AND "
                + COLUMN_SELECT_TIME + " <= ?";
        String[] selectionArgs = new String[] {serviceId, String.valueOf(dateTime), String.valueOf(expired)};
        // Rows with the highest _id come first.
        String sortOrder = "_id DESC";
        return query(context, getProjections(), selection, selectionArgs, sortOrder);
    }

    /**
     * delete item by expired time.
     *
     * @param context   context
     * @param dateTime  time
     * @return deleted item number
     */
    public long deleteByExpiredTime(Context context, long dateTime) {
        // expiredTime < dateTime
        String selection = COLUMN_EXPIRED_TIME + " < ? ";
        // The comparison is strict. With dateTime 500, a row whose expired_time is exactly 500 is
        // kept.
        String[] selectionArgs = new String[]{String.valueOf(dateTime)};

        return delete(context, selection, selectionArgs);
    }

    /**
     * delete item by service id and datetime.
     *
     * @param context   context
     * @param serviceId item service id
     * @param dateTime  item date time
     * @return deleted item number
     */
    public long deleteByServiceIdAndTime(Context context, String serviceId, int dateTime) {
        // Stays -1 only when the delete throws a caught exception. A successful delete that
        // matches nothing returns 0.
        long result = -1L;
        SQLiteDatabase db = null;
        try {
            // If this call throws, db is still null when endTransaction runs. Only
            // IllegalArgumentException and SQLException are caught; any other exception propagates
            // after the finally block.
            db = beginWritableTransaction(context);
            String whereClause = "service_id = ? AND "
                    + COLUMN_SELECT_TIME + " = ?";
            String[] whereArgs = new String[]{serviceId, String.valueOf(dateTime)};
            // This needs an exact select_time match, unlike the inclusive range in
            // queryByServiceIdAndTime.
            result = db.delete(getTableName(), whereClause, whereArgs);
            // data will only be commit when TransactionSuccessful.
            db.setTransactionSuccessful();
        } catch (IllegalArgumentException | SQLException exception) {
            Log.error(TAG, "deleteArgs Exception.");
        } finally {
            // DB must be released.
            endTransaction(db);
        }

        return result;
    }


}
