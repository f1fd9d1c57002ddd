/*
 * Singleton helper for the subscription table: the generic base class does the querying and
 * writing, while this subclass supplies the table name, the column list and the mapping of cursor
 * rows to SubscriptionRecord, and adds an update keyed by service id and sub-item id.
 */
package calendar.accounts;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.subscription.db.BaseSubscriptionDbHelper;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;

public final class SubscriptionDbHelper extends BaseSubscriptionDbHelper<SubscriptionRecord> {
    private static SubscriptionDbHelper instance;

    /**
     * Created lazily on first call; synchronized so that two threads calling first still share one
     * instance.
     */
    public static synchronized SubscriptionDbHelper getInstance() {
        if (instance == null) {
            instance = new SubscriptionDbHelper();
        }
        return instance;
    }

    @Override
    protected final String[] getColumns() {
        return columns;
    }

    @Override
    protected final String getTableName() {
        return "Honor_subscriptions";
    }

    @Override
    protected final ArrayList<SubscriptionRecord> parseCursor(Cursor cursor) {
        // A null cursor gives an empty list, never null.
        ArrayList<SubscriptionRecord> result = new ArrayList<>(0);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(new SubscriptionRecord(cursor));
            }
        }
        return result;
    }

    public final void updateByServiceId(Context context, SubscriptionRecord data) {
        // A record without a service id is logged, and no update is made.
        if (TextUtils.isEmpty(data.getServiceId())) {
            CalendarLog.logErrorDetail("NewSubscriptionDbHelper",
                    "updateByServiceID, service id or subscriptionDBInfo is null.");
            return;
        }
        String[] selectionArgs = {data.getServiceId(), data.getSubItemId()};
        update(context, data.toContentValues(), selectionArgs);
    }

    /**
     * SubscriptionRecord finds every column by name, so these names must match the keys it reads
     * and writes.
     */
    private static final String[] columns = new String[] {
            "_id",
            "service_id",
            "subItemId",
            "IsRecommendSub",
            "icsUrlId",
            "strategy",
            "update_time",
            "reserved1",
            "reserved2",
            "reserved3",
            "reserved4",
            "reserved5",
            "reserved6"
    };
}
