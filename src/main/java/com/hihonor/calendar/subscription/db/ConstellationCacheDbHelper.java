/*
 * Points BaseSubscriptionDbHelper at the constellation table, so cached constellation rows use the
 * inherited transactional writes and list queries. It supplies the table name, a nine-column
 * projection and a mapper that turns each cursor row into a ConstellationEntity. getInstance
 * lazily builds the one shared helper.
 */
package com.hihonor.calendar.subscription.db;

import android.database.Cursor;

import com.hihonor.calendar.subscription.bean.ConstellationEntity;

import java.util.ArrayList;
import java.util.List;

public class ConstellationCacheDbHelper extends BaseSubscriptionDbHelper<ConstellationEntity> {

    public static final String TABLE_NAME = "constellation";

    /**
     * service_id lookups compare with =, which is case-sensitive under SQLite's default collation,
     * so this value and the table name, which differ only in the capital C, are not
     * interchangeable.
     */
    public static final String SERVICE_ID = "Constellation";

    public static final String COLUMN_INDEX = "con_index";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_SCORE = "score";
    public static final String COLUMN_COLOR = "color";
    public static final String COLUMN_NUM = "num";
    public static final String COLUMN_GUI = "gui";
    public static final String COLUMN_TAG = "tag";

    public static final String[] PROJECTIONS = new String[] {COLUMN_ID, COLUMN_SERVICE_ID, COLUMN_INDEX,
            COLUMN_DATE,
            COLUMN_SCORE, COLUMN_COLOR, COLUMN_NUM, COLUMN_GUI, COLUMN_TAG};

    private static ConstellationCacheDbHelper dbHelper;

    private ConstellationCacheDbHelper() {}

    public static synchronized ConstellationCacheDbHelper getInstance() {
        if (dbHelper == null) {
            dbHelper = new ConstellationCacheDbHelper();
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
    protected List<ConstellationEntity> queryFromCursor(Cursor cursor) {
        List<ConstellationEntity> list = new ArrayList<>(0);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The loop visits every row once, starting from the position before the first row,
                // and produces one entity per row.
                list.add(new ConstellationEntity(cursor));
            }
        }

        return list;
    }
}
