/*
 * Binds the constellation table to the shared subscription database helper, which runs every
 * insert, delete and query; this class contributes the table name, the column list used by
 * queryAll and queryByServiceId, and the conversion of each cursor row into a ConstellationEntity,
 * behind one lazily created shared instance.
 */
package app.subscription.db;

import android.database.Cursor;

import com.hihonor.calendar.subscription.bean.ConstellationEntity;

import java.util.ArrayList;

/* @noinspection ALL*/
public final class ConstellationDao extends BaseSubscriptionDbHelper<ConstellationEntity> {
    /**
     * The array is public and its elements can be reassigned, so writing into it changes the
     * projection of every later query made through this class.
     */
    public static final String[] columns = {"_id", "service_id", "con_index", "date", "score",
            "color", "num", "gui", "tag", "color_des", "tag_des", "aq", "sy", "cf"};
    private static ConstellationDao instance;

    public static synchronized ConstellationDao getInstance() {
        ConstellationDao constellationDao;
        synchronized (ConstellationDao.class) {
            if (instance == null) {
                instance = new ConstellationDao();
            }
            constellationDao = instance;
        }
        return constellationDao;
    }

    @Override // app.subscription.db.BaseSubscriptionDbHelper
    protected final ArrayList<ConstellationEntity> parseCursor(Cursor cursor) {
        ArrayList<ConstellationEntity> infoList = new ArrayList<>(0);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                infoList.add(new ConstellationEntity(cursor));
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
        return "constellation";
    }
}
