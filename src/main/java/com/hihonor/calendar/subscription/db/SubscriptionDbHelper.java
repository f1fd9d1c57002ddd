package com.hihonor.calendar.subscription.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.hihonor.calendar.subscription.model.SubscriptionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Db helper of the subscriptions table.
 *
 */
public class SubscriptionDbHelper extends BaseSubscriptionDbHelper<SubscriptionInfo> {
    /**
     * Table helper for subscriptions. There is one shared instance, reached through getInstance().
     */
    public static final String TABLE_NAME = "Subscriptions";
    public static final String COLUMN_SETTINGS = "settings";
    public static final String COLUMN_SERVICE_TYPE = "service_type";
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
        COLUMN_SETTINGS,
        COLUMN_SERVICE_TYPE,
        COLUMN_UPDATE_TIME,
        COLUMN_RESERVED1,
        COLUMN_RESERVED2,
        COLUMN_RESERVED3,
        COLUMN_RESERVED4,
        COLUMN_RESERVED5,
        COLUMN_RESERVED6
    };

    private static SubscriptionDbHelper sSubscriptionDbHelper;

    /**
     * Construction method.
     */
    private SubscriptionDbHelper() {
        super();
    }

    /**
     * get singleton instance of subscription db helper.
     *
     * @return subscription db helper singleton instance
     */
    public static synchronized SubscriptionDbHelper getInstance() {
        // Synchronized, so concurrent first calls still create only one instance.
        if (sSubscriptionDbHelper == null) {
            sSubscriptionDbHelper = new SubscriptionDbHelper();
        }

        return sSubscriptionDbHelper;
    }

    /**
     * get the table name of subscription.
     *
     * @return table name of subscription
     */
    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * get projections of subscription.
     *
     * @return projections of subscription
     * @see BaseSubscriptionDbHelper#query(android.content.Context, String[], String, String[], String)
     */
    @Override
    protected String[] getProjections() {
        return PROJECTIONS;
    }

    /**
     * query subscription from cursor.
     *
     * @param cursor cursor
     * @return subscription list
     * @see BaseSubscriptionDbHelper#query(android.content.Context, String[], String, String[], String)
     */
    @Override
    protected List<SubscriptionInfo> queryFromCursor(Cursor cursor) {
        // Never returns null. A null cursor gives an empty list.
        List<SubscriptionInfo> list = new ArrayList<>(0);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            list.add(new SubscriptionInfo(cursor));
        }

        return list;
    }

    /**
     * query subscriptions by type.
     *
     * @param context     context
     * @param serviceType subscription type
     * @return subscription list
     */
    public List<SubscriptionInfo> queryByServiceType(Context context, String serviceType) {
        // A null or empty type returns an empty list without querying or logging.
        if (TextUtils.isEmpty(serviceType)) {
            return new ArrayList<>(0);
        }

        // Only rows whose service_type equals the argument are returned.
        String selection = COLUMN_SERVICE_TYPE + " = ?";
        String[] selectionArgs = new String[]{serviceType};
        // sortOrder _id DESC
        String sortOrder = "_id DESC";
        return query(context, getProjections(), selection, selectionArgs, sortOrder);
    }
}
