/*
 * Points the shared subscription table helper at the Almanac table. It gives the table name, the
 * six columns to read and a mapper from cursor rows to AlmanacEntity, while all reads and writes
 * come from BaseSubscriptionDbHelper. getInstance lazily creates one instance under the class
 * lock.
 */
package com.hihonor.calendar.subscription.db;

import android.database.Cursor;

import com.hihonor.calendar.subscription.bean.AlmanacEntity;

import java.util.ArrayList;
import java.util.List;

public class AlmanacCacheDbHelper extends BaseSubscriptionDbHelper<AlmanacEntity> {

    public static final String TABLE_NAME = "Almanac";

    public static final String SERVICE_ID = "Almanac";

    public static final String COLUMN_DATE = "d";
    public static final String COLUMN_GANZHI = "t";
    public static final String COLUMN_YI = "y";
    public static final String COLUMN_JI = "j";

    /**
     * Stored column names are single letters; the projection starts with the inherited _id and
     * service_id.
     */
    private static final String[] PROJECTIONS = new String[] {COLUMN_ID, COLUMN_SERVICE_ID,
        COLUMN_DATE, COLUMN_GANZHI, COLUMN_YI, COLUMN_JI};

    private static AlmanacCacheDbHelper dbHelper;

    private AlmanacCacheDbHelper() {}

    public static synchronized AlmanacCacheDbHelper getInstance() {
        if (dbHelper == null) {
            dbHelper = new AlmanacCacheDbHelper();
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
    protected List<AlmanacEntity> queryFromCursor(Cursor cursor) {
        List<AlmanacEntity> list = new ArrayList<>(0);
        if (cursor != null) {
            // A new cursor starts before its first row, so this loop visits every row once.
            while (cursor.moveToNext()) {
                list.add(new AlmanacEntity(cursor));
            }
        }

        return list;
    }
}
