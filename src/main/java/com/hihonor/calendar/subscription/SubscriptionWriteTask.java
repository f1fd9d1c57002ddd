/*
 * Runnable that writes one subscription row per name into the subscription database. All rows
 * share the same service id, type and timestamp.
 */
package com.hihonor.calendar.subscription;

import android.content.Context;

/**
 * 订阅管理写入类
 */
public final class SubscriptionWriteTask implements Runnable {
    /**
     * Context.
     */
    public final Context context;

    /**
     * serviceId.
     */
    public final String serviceId;

    public final String[] names;

    public final String[] values;

    /**
     * 订阅类型.
     */
    public final String type;

    public SubscriptionWriteTask(Context context, String[] names, String serviceId, String[] values, String type) {
        this.context = context;
        this.serviceId = serviceId;
        this.names = names;
        this.values = values;
        this.type = type;
    }

    @Override
    public void run() {
        // One timestamp is read before the loop, so every row of a batch gets the same update
        // time.
        long currentTimeMillis = System.currentTimeMillis();
        // names and values are parallel arrays: row i pairs names[i], as the sub item id, with
        // values[i], as the ICS url id. An empty names array inserts nothing, and a values array
        // shorter than names throws when its end is passed.
        for (int i = 0; i < names.length; i++) {
            calendar.accounts.SubscriptionRecord subscriptionRecord = new calendar.accounts.SubscriptionRecord();
            subscriptionRecord.setServiceId(serviceId);
            subscriptionRecord.setSubItemId(names[i]);
            subscriptionRecord.setIcsUrlId(values[i]);
            subscriptionRecord.setUpdateTime(currentTimeMillis);
            subscriptionRecord.resetRecommendSub();
            // The subscription type is stored in the reserved1 column.
            subscriptionRecord.setReserved1(type);
            app.subscription.db.BaseSubscriptionDbHelper dbHelper = calendar.accounts.SubscriptionDbHelper.getInstance();
            android.content.ContentValues contentValues = subscriptionRecord.toContentValues();
            // Each row is inserted on its own, so rows written before a failure stay in the
            // database.
            dbHelper.insert(context, contentValues);
        }
    }
}
