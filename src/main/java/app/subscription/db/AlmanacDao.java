/*
 * Gives the Almanac table to the shared subscription database helper, which does all reads and
 * writes; this class supplies only the table name, its column list and the mapping of cursor rows
 * to AlmanacEntity objects, and exposes one lazily created shared instance.
 */
package app.subscription.db;

import android.database.Cursor;

import com.hihonor.calendar.subscription.bean.AlmanacEntity;

import java.util.ArrayList;

/* @noinspection ALL*/
public final class AlmanacDao extends BaseSubscriptionDbHelper<AlmanacEntity> {
    private static final String[] columns = {"_id", "service_id", "d", "t", "y", "j", "m", "r", "ch", "sha"};
    private static AlmanacDao instance;

    public static synchronized AlmanacDao getInstance() {
        AlmanacDao almanacDao;
        // The static synchronized method and this block both lock the class object, so only one
        // instance is created even when the first calls arrive on several threads at once.
        synchronized (AlmanacDao.class) {
            if (instance == null) {
                instance = new AlmanacDao();
            }
            almanacDao = instance;
        }
        return almanacDao;
    }

    @Override // app.subscription.db.BaseSubscriptionDbHelper
    protected final ArrayList<AlmanacEntity> parseCursor(Cursor cursor) {
        ArrayList<AlmanacEntity> infoList = new ArrayList<>(0);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                infoList.add(new AlmanacEntity(cursor));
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
        return "Almanac";
    }
}
