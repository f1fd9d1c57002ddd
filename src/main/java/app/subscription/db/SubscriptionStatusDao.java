/*
 * Ties the SubscriptionStatus table to the shared subscription database helper, which runs the SQL
 * and handles transactions and errors; this class supplies the table name, its ten projected
 * columns and the construction of one SubscriptionStatusEntity per cursor row, behind a single
 * lazily created instance.
 */
package app.subscription.db;

import android.database.Cursor;

import app.subscription.entity.SubscriptionStatusEntity;

import java.util.ArrayList;

/* @noinspection ALL*/
public final class SubscriptionStatusDao extends BaseSubscriptionDbHelper<SubscriptionStatusEntity> {
    private static final String[] columns = {"_id", "service_id", "status", "update_time",
            "reserved1", "reserved2", "reserved3", "reserved4", "reserved5", "reserved6"};
    private static SubscriptionStatusDao instance;

    public static synchronized SubscriptionStatusDao getInstance() {
        SubscriptionStatusDao subscriptionStatusDao;
        // Locking on the class object serializes the first calls, so two threads never each build
        // an instance; later calls just return the stored one.
        synchronized (SubscriptionStatusDao.class) {
            if (instance == null) {
                instance = new SubscriptionStatusDao();
            }
            subscriptionStatusDao = instance;
        }
        return subscriptionStatusDao;
    }

    @Override // app.subscription.db.BaseSubscriptionDbHelper
    protected final ArrayList<SubscriptionStatusEntity> parseCursor(Cursor cursor) {
        ArrayList<SubscriptionStatusEntity> infoList = new ArrayList<>(0);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                infoList.add(new SubscriptionStatusEntity(cursor));
            }
        }
        return infoList;
    }

    @Override // app.subscription.db.BaseSubscriptionDbHelper
    protected final String[] getColumns() {
        return columns;
    }

    @Override // app.subscription.db.BaseSubscriptionDbHelper
    protected final String getTableName() {
        return "SubscriptionStatus";
    }
}
