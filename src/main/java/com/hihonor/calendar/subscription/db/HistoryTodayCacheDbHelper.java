/*
 * Points BaseSubscriptionDbHelper at the history_today table, so cached history-of-today rows use
 * the inherited transactional writes and list queries. It supplies the table name, an
 * eleven-column projection and a mapper turning each cursor row into a HistoryTodayEntity.
 * getInstance lazily builds the one shared helper.
 */
package com.hihonor.calendar.subscription.db;

import android.database.Cursor;

import com.hihonor.calendar.subscription.bean.HistoryTodayEntity;

import java.util.ArrayList;
import java.util.List;

public class HistoryTodayCacheDbHelper extends BaseSubscriptionDbHelper<HistoryTodayEntity> {

    public static final String TABLE_NAME = "history_today";

    public static final String SERVICE_ID = "HistoryToday";

    public static final String COLUMN_DATE = "_date";
    public static final String COLUMN_YEAR = "year";
    public static final String COLUMN_NUM = "num";
    public static final String COLUMN_MONTH = "month";
    public static final String COLUMN_DAY = "day";
    public static final String COLUMN_TIME = "_time";
    public static final String COLUMN_TITLE = "title";
    /**
     * The constant named COLUMN_MONTH_DAY holds the column name year_month; SQL and the projection
     * use the value, not the constant's name.
     */
    public static final String COLUMN_MONTH_DAY = "year_month";
    public static final String COLUMN_DESC = "description";

    /**
     * Eleven columns: the inherited _id and service_id, followed by the nine declared above in
     * declaration order.
     */
    public static final String[] PROJECTIONS = new String[] {COLUMN_ID, COLUMN_SERVICE_ID, COLUMN_DATE,
            COLUMN_YEAR, COLUMN_NUM, COLUMN_MONTH,
            COLUMN_DAY, COLUMN_TIME, COLUMN_TITLE, COLUMN_MONTH_DAY, COLUMN_DESC};

    private static HistoryTodayCacheDbHelper dbHelper;

    private HistoryTodayCacheDbHelper() {
    }

    public static synchronized HistoryTodayCacheDbHelper getInstance() {
        if (dbHelper == null) {
            dbHelper = new HistoryTodayCacheDbHelper();
        }

        return dbHelper;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String[] getProjections() {
        return PROJECTIONS;
    }

    @Override
    protected List<HistoryTodayEntity> queryFromCursor(Cursor cursor) {
        List<HistoryTodayEntity> list = new ArrayList<>(0);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // One HistoryTodayEntity is built per row, read while the cursor is still open.
                list.add(new HistoryTodayEntity(cursor));
            }
        }

        return list;
    }
}
