package com.hihonor.calendar.subscription.db;

import android.database.Cursor;

import com.hihonor.calendar.subscription.model.SubscriptionStatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Db helper of the subscription status table.
 *
 */
public class SubscriptionStatusDbHelper extends BaseSubscriptionDbHelper<SubscriptionStatusInfo> {
    /**
     * Table helper for subscription status. It adds no queries of its own, only the table name,
     * projection and row mapping. There is one shared instance.
     */
    public static final String TABLE_NAME = "SubscriptionStatus";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_UPDATE_TIME = "update_time";
    public static final String COLUMN_RESERVED1 = "reserved1";
    public static final String COLUMN_RESERVED2 = "reserved2";
    public static final String COLUMN_RESERVED3 = "reserved3";
    public static final String COLUMN_RESERVED4 = "reserved4";
    public static final String COLUMN_RESERVED5 = "reserved5";
    public static final String COLUMN_RESERVED6 = "reserved6";
    /**
     * getProjections() returns this array itself, not a copy, so changing an element affects every
     * later query.
     */
    private static final String[] PROJECTIONS = new String[]{
        "_id",
        "service_id",
        COLUMN_STATUS,
        COLUMN_UPDATE_TIME,
        COLUMN_RESERVED1,
        COLUMN_RESERVED2,
        COLUMN_RESERVED3,
        COLUMN_RESERVED4,
        COLUMN_RESERVED5,
        COLUMN_RESERVED6
    };

    private static SubscriptionStatusDbHelper sSubscriptionStatusDbHelper;

    /**
     * Construction method.
     */
    private SubscriptionStatusDbHelper() {
        super();
    }

    /**
     * get singleton instance of subscription status db helper.
     *
     * @return subscription status db helper singleton instance
     */
    public static synchronized SubscriptionStatusDbHelper getInstance() {
        // Synchronized, so concurrent first calls still create only one instance.
        if (sSubscriptionStatusDbHelper == null) {
            sSubscriptionStatusDbHelper = new SubscriptionStatusDbHelper();
        }

        return sSubscriptionStatusDbHelper;
    }

    /**
     * get the table name of subscription status.
     *
     * @return table name of subscription status
     */
    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * get projections of subscription status.
     *
     * @return projections of subscription status
     * @see BaseSubscriptionDbHelper#query(android.content.Context, String[], String, String[], String)
     */
    @Override
    protected String[] getProjections() {
        return PROJECTIONS;
    }

    /**
     * query subscription status from cursor.
     *
     * @param cursor cursor
     * @return subscription status list
     * @see BaseSubscriptionDbHelper#query(android.content.Context, String[], String, String[], String)
     */
    @Override
    protected List<SubscriptionStatusInfo> queryFromCursor(Cursor cursor) {
        // Never returns null. A null cursor gives an empty list.
        List<SubscriptionStatusInfo> list = new ArrayList<>(0);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            list.add(new SubscriptionStatusInfo(cursor));
        }

        return list;
    }
}
