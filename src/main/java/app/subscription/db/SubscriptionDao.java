/*
 * Connects the Subscriptions table to the shared subscription database helper, which does the
 * inserts, deletes and queries; this class names the table, lists the eleven columns its queries
 * return and builds one SubscriptionInfo per row, behind one lazily created instance.
 */
package app.subscription.db;

import android.database.Cursor;

import com.hihonor.calendar.subscription.model.SubscriptionInfo;

import java.util.ArrayList;

public final class SubscriptionDao extends BaseSubscriptionDbHelper<SubscriptionInfo> {
    private static SubscriptionDao instance;
    /**
     * Only these columns are read back by queryAll and queryByServiceId, so a column added to the
     * table stays invisible to SubscriptionInfo until it is listed here too.
     */
    private static final String[] columns = {"_id", "service_id", "settings", "service_type",
            "update_time", "reserved1", "reserved2", "reserved3", "reserved4", "reserved5", "reserved6"};

    public static synchronized SubscriptionDao getInstance() {
        SubscriptionDao subscriptionDao;
        synchronized (SubscriptionDao.class) {
            if (instance == null) {
                instance = new SubscriptionDao();
            }
            subscriptionDao = instance;
        }
        return subscriptionDao;
    }

    @Override // app.subscription.db.BaseSubscriptionDbHelper
    protected final ArrayList<SubscriptionInfo> parseCursor(Cursor cursor) {
        // A null cursor yields an empty list. Each remaining row becomes one SubscriptionInfo.
        ArrayList<SubscriptionInfo> infoList = new ArrayList<>(0);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                infoList.add(new SubscriptionInfo(cursor));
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
        return "Subscriptions";
    }
}
