/*
 * Maps the history_today table onto the shared subscription database helper: the helper runs the
 * SQL, and this class supplies the table name, the thirteen columns every query projects and the
 * step that turns each cursor row into a HistoryTodayEntity. A single lazily created instance is
 * shared by all callers.
 */
package app.subscription.db;

import android.database.Cursor;

import com.hihonor.calendar.subscription.bean.HistoryTodayEntity;

import java.util.ArrayList;

public final class HistoryTodayDao extends BaseSubscriptionDbHelper<HistoryTodayEntity> {
    public static final String[] columns = {"_id", "service_id", "_date", "year", "num", "month",
            "day", "_time", "title", "year_month", "description", "num_v2", "ls_list"};
    private static HistoryTodayDao instance;

    public static synchronized HistoryTodayDao getInstance() {
        HistoryTodayDao historyTodayDao;
        synchronized (HistoryTodayDao.class) {
            if (instance == null) {
                instance = new HistoryTodayDao();
            }
            historyTodayDao = instance;
        }
        return historyTodayDao;
    }

    @Override // app.subscription.db.BaseSubscriptionDbHelper
    protected final ArrayList<HistoryTodayEntity> parseCursor(Cursor cursor) {
        ArrayList<HistoryTodayEntity> infoList = new ArrayList<>(0);
        // moveToNext starts before the first row and stops after the last, so each row is read
        // once; the cursor is not closed here because query2 closes it in its finally block.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                infoList.add(new HistoryTodayEntity(cursor));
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
        return "history_today";
    }
}
