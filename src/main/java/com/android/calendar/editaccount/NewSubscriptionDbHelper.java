/*
 * Gives the generic subscription helper its table, Honor_subscriptions, its column list and its
 * row conversion, and adds a batch save. queryFromCursor turns every row into a
 * NewSubscriptionInfo, updateByServiceId rewrites rows matched on service_id and subItemId
 * together, and saveSubscriptionData inserts one record per sub-item through the single shared
 * instance from getInstance.
 */
package com.android.calendar.editaccount;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.db.BaseSubscriptionDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Database helper for the subscription items table.
 */
public class NewSubscriptionDbHelper extends BaseSubscriptionDbHelper<NewSubscriptionInfo> {
    private static final String TAG = "NewSubscriptionDbHelper";
    public static final String TABLE_NAME = "Honor_subscriptions";
    /**
     * the column is subItemId
     */
    public static final String COLUMN_SUB_ITEM_ID = "subItemId";

    /**
     * If the service is a recommend subscription
     */
    public static final String COLUMN_RECOMMEND_TYPE = "IsRecommendSub";

    /**
     * the ics url id
     */
    public static final String COLUMN_ICS_URLID = "icsUrlId";

    /**
     * strategy
     */
    public static final String COLUMN_STRATEGY = "strategy";

    /**
     * the update time of subscription
     */
    public static final String COLUMN_UPDATE_TIME = "update_time";

    /**
     * reserved columns
     */
    public static final String COLUMN_RESERVED1 = "reserved1";
    public static final String COLUMN_RESERVED2 = "reserved2";
    public static final String COLUMN_RESERVED3= "reserved3";
    public static final String COLUMN_RESERVED4 = "reserved4";
    public static final String COLUMN_RESERVED5 = "reserved5";
    public static final String COLUMN_RESERVED6 = "reserved6";


    /**
     * NewSubscriptionInfo finds the columns it reads by name, so their order here does not matter
     * to it, but every column it reads must stay in this list.
     */
    private static final String[] PROJECTIONS =
            new String[] {
                    BaseColumns._ID,
                    "service_id",
                    COLUMN_SUB_ITEM_ID,
                    COLUMN_RECOMMEND_TYPE,
                    COLUMN_ICS_URLID,
                    COLUMN_STRATEGY,
                    COLUMN_UPDATE_TIME,
                    COLUMN_RESERVED1,
                    COLUMN_RESERVED2,
                    COLUMN_RESERVED3,
                    COLUMN_RESERVED4,
                    COLUMN_RESERVED5,
                    COLUMN_RESERVED6
            };
    /**
     * Created lazily by getInstance; the synchronized method keeps two first calls on different
     * threads from making two instances.
     */
    private static NewSubscriptionDbHelper sNewSubscriptionDbHelper;
    /**
     * Returned by updateByServiceId when there is nothing valid to update.
     */
    private static final long DB_ERROR_CODE = -1L;

    /**
     * getInstance
     *
     * @return NewSubscriptionDbHelper
     */
    public static synchronized NewSubscriptionDbHelper getInstance() {
        if (sNewSubscriptionDbHelper == null) {
            sNewSubscriptionDbHelper = new NewSubscriptionDbHelper();
        }
        return sNewSubscriptionDbHelper;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String[] getProjections() {
        return PROJECTIONS;
    }

    /**
     * According to the cursor data converted to data format
     */
    @Override
    protected List<NewSubscriptionInfo> queryFromCursor(Cursor cursor) {
        // Never returns null: a null cursor, or one with no rows left, gives an empty list; rows
        // are read from the cursor's current position onward.
        List<NewSubscriptionInfo> list = new ArrayList<>(0);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(new NewSubscriptionInfo(cursor));
            }
        }
        return list;
    }

    /**
     * A null record or an empty service id returns -1 without touching the table. Otherwise only
     * rows whose service_id and subItemId both match are updated, so other sub-items of the same
     * service keep their values; the result is whatever update returns.
     */
    @Override
    public long updateByServiceId(Context context, NewSubscriptionInfo item) {
        if (item == null || TextUtils.isEmpty(item.getServiceId())) {
            Log.error(TAG, "updateByServiceID, service id or subscriptionDBInfo is null.");
            return DB_ERROR_CODE;
        }
        String[] selectionArgs =
                new String[] {
                        item.getServiceId(), item.getSubItemId()
                };
        String selection = "service_id = ? AND " + COLUMN_SUB_ITEM_ID + " = ?";
        return update(context, item.toContentValues(), selection, selectionArgs);
    }

    /**
     * @param context          Context
     * @param serviceId        serviceId
     * @param subItemIds      String[]
     * @param icsUrlIds       String[]
     * @param reserved1  String
     */
    public static void saveSubscriptionData(Context context, String serviceId,
                                     String[] subItemIds,
                                     String[] icsUrlIds,
                                     String reserved1) {
        // One timestamp is taken before the loop, so every row of a batch carries the same update
        // time.
        long updateTime = System.currentTimeMillis();
        // subItemIds and icsUrlIds are parallel: entry i of each goes into row i, so icsUrlIds
        // must be at least as long, or an ArrayIndexOutOfBoundsException is thrown after the
        // earlier rows were already inserted.
        for (int i = 0; i < subItemIds.length; i++) {
            NewSubscriptionInfo newSubscriptionInfo = new NewSubscriptionInfo();
            newSubscriptionInfo.setServiceId(serviceId);
            newSubscriptionInfo.setSubItemId(subItemIds[i]);
            newSubscriptionInfo.setIcsUrlId(icsUrlIds[i]);
            newSubscriptionInfo.setUpdateTime(updateTime);
            // Rows saved this way are stored as not recommended, which NewSubscriptionInfo writes
            // as 0.
            newSubscriptionInfo.setRecommendSub(false);
            newSubscriptionInfo.setReserved1(reserved1);
            NewSubscriptionDbHelper.getInstance().insert(context,
                    newSubscriptionInfo.toContentValues());
        }
    }
}
