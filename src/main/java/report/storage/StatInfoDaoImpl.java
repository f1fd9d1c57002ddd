/*
 * Room DAO for the stat_info table: it stores StatInfo rows, reads them back by event id and date,
 * and deletes them. Writes go through insertion and deletion adapters built once in the
 * constructor. Each write runs inside a transaction that rolls back if the adapter throws. Reads
 * bind two parameters, run the query and map each cursor row to a StatInfo, converting the date
 * and statMethod text through StatConverter. Each read closes its cursor and returns its query to
 * Room's pool even on failure.
 */
package report.storage;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.hihonor.hm.common.report.db.StatDatabase_Impl;
import com.hihonor.hm.common.report.db.entity.StatInfo;

import converter.StatConverter;

import java.util.ArrayList;
import java.util.List;

public final class StatInfoDaoImpl implements StatDao {
    /**
     * Shared by every read to convert the date and statMethod columns. It is not private, and the
     * insert and replace adapters receive this DAO.
     */
    final StatConverter __converter = new StatConverter();

    private final StatDatabase_Impl __db;

    private final EntityInsertionAdapter<StatInfo> __insertionAdapterOfStatInfo;

    private final EntityInsertionAdapter<StatInfo> __insertionAdapterOfStatInfo_1;

    private final EntityDeletionOrUpdateAdapter<StatInfo> __deletionAdapterOfStatInfo;

    /**
     * insert uses the first insertion adapter, insertAll the second, and delete the deletion
     * adapter.
     */
    public StatInfoDaoImpl(StatDatabase_Impl db) {
        this.__db = db;
        this.__insertionAdapterOfStatInfo = new StatInfoInsertAdapter(this, db);
        this.__insertionAdapterOfStatInfo_1 = new StatInfoReplaceAdapter(this, db);
        this.__deletionAdapterOfStatInfo = new StatInfoDeleteAdapter(db);
    }

    @Override
    public void insert(StatInfo info) {
        // Room's guard against running this blocking call inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfStatInfo.insert(info);
            // Marks the transaction to commit. If insert throws, this is skipped and
            // endTransaction rolls back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void insertAll(List<StatInfo> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // The whole list is written in one transaction, so either every row is stored or none
            // is.
            this.__insertionAdapterOfStatInfo_1.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every path, committing only if setTransactionSuccessful ran.
            this.__db.endTransaction();
        }

    }

    @Override
    public final List<StatInfo> getHistoryDataByEventId(String date, String eventId) {
        // Selects rows whose date differs from the given one; a row with a NULL date never
        // matches, since comparing with NULL is never true in SQL. Example: for rows of event E
        // dated D1 and D2, passing date D1 returns only the D2 row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM stat_info WHERE date <> ? AND eventId = ?", 2);
        // A null argument binds SQL NULL, which makes the WHERE clause false for every row, so the
        // result is empty.
        if (date == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, date);
        }

        if (eventId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, eventId);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);

        try {
            // Columns are located by name, so their order in the table does not matter; a missing
            // column throws before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int serviceTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serviceTag");
            int eventIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
            int dimensionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dimension");
            int statObjIndex = CursorUtil.getColumnIndexOrThrow(cursor, "statObj");
            int statMethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "statMethod");
            int statValueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "statValue");
            // Sized to the row count to avoid regrowth.
            List<StatInfo> result = new ArrayList<>(cursor.getCount());

            // moveToNext starts before the first row, so every row, including the first, is
            // mapped; the loop ends after the last.
            while (cursor.moveToNext()) {
                String serviceTag;
                if (cursor.isNull(serviceTagIndex)) {
                    serviceTag = null;
                } else {
                    serviceTag = cursor.getString(serviceTagIndex);
                }

                String rowEventId;
                if (cursor.isNull(eventIdIndex)) {
                    rowEventId = null;
                } else {
                    rowEventId = cursor.getString(eventIdIndex);
                }

                // serviceTag and eventId go to the constructor. The other fields are set
                // afterwards, with SQL NULL kept as null.
                StatInfo info = new StatInfo(serviceTag, rowEventId);
                if (cursor.isNull(idIndex)) {
                    info.id = null;
                } else {
                    info.id = cursor.getLong(idIndex);
                }

                String value;
                if (cursor.isNull(dateIndex)) {
                    value = null;
                } else {
                    value = cursor.getString(dateIndex);
                }

                // The date column is read as text and converted by StatConverter; value is reused
                // below for statMethod.
                info.date = this.__converter.fromDateString(value);
                if (cursor.isNull(dimensionIndex)) {
                    info.dimension = null;
                } else {
                    info.dimension = cursor.getString(dimensionIndex);
                }

                if (cursor.isNull(statObjIndex)) {
                    info.statObj = null;
                } else {
                    info.statObj = cursor.getString(statObjIndex);
                }

                if (cursor.isNull(statMethodIndex)) {
                    value = null;
                } else {
                    value = cursor.getString(statMethodIndex);
                }

                // statMethod is stored as text and converted back through the same converter.
                info.statMethod = this.__converter.toStatMethod(value);
                if (cursor.isNull(statValueIndex)) {
                    info.statValue = null;
                } else {
                    // statValue, like id, is read as a long unless it is NULL.
                    info.statValue = cursor.getLong(statValueIndex);
                }

                result.add(info);
            }

            return result;
        } finally {
            // Runs even when mapping throws: the cursor is closed and the query returned to Room's
            // pool, so neither may be used afterwards.
            cursor.close();
            query.release();
        }
    }

    @Override
    public final List<StatInfo> getTodayDataByEventId(String date, String eventId) {
        // Same mapping as getHistoryDataByEventId, but only for rows whose date equals the given
        // one. Example: for rows of event E dated D1 and D2, passing date D1 returns only the D1
        // row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM stat_info WHERE date = ? AND eventId = ?", 2);
        // A null date or eventId binds NULL, so no row can match.
        if (date == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, date);
        }

        if (eventId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, eventId);
        }

        this.__db.assertNotSuspendingTransaction();
        // Opened after the assertion, so a call inside a suspending transaction fails before any
        // query runs.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);

        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int serviceTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serviceTag");
            int eventIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
            int dimensionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dimension");
            int statObjIndex = CursorUtil.getColumnIndexOrThrow(cursor, "statObj");
            int statMethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "statMethod");
            int statValueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "statValue");
            List<StatInfo> result = new ArrayList<>(cursor.getCount());

            // Each row builds a fresh StatInfo; nothing is shared between results.
            while (cursor.moveToNext()) {
                String serviceTag;
                if (cursor.isNull(serviceTagIndex)) {
                    serviceTag = null;
                } else {
                    serviceTag = cursor.getString(serviceTagIndex);
                }

                String rowEventId;
                if (cursor.isNull(eventIdIndex)) {
                    rowEventId = null;
                } else {
                    rowEventId = cursor.getString(eventIdIndex);
                }

                StatInfo info = new StatInfo(serviceTag, rowEventId);
                if (cursor.isNull(idIndex)) {
                    info.id = null;
                } else {
                    info.id = cursor.getLong(idIndex);
                }

                String value;
                if (cursor.isNull(dateIndex)) {
                    value = null;
                } else {
                    value = cursor.getString(dateIndex);
                }

                info.date = this.__converter.fromDateString(value);
                if (cursor.isNull(dimensionIndex)) {
                    info.dimension = null;
                } else {
                    info.dimension = cursor.getString(dimensionIndex);
                }

                if (cursor.isNull(statObjIndex)) {
                    info.statObj = null;
                } else {
                    info.statObj = cursor.getString(statObjIndex);
                }

                if (cursor.isNull(statMethodIndex)) {
                    value = null;
                } else {
                    value = cursor.getString(statMethodIndex);
                }

                info.statMethod = this.__converter.toStatMethod(value);
                if (cursor.isNull(statValueIndex)) {
                    info.statValue = null;
                } else {
                    info.statValue = cursor.getLong(statValueIndex);
                }

                result.add(info);
            }

            return result;
        } finally {
            // Closed and released in finally, as in every read here.
            cursor.close();
            query.release();
        }
    }

    @Override
    public final List<StatInfo> getNonTodayDataByEventId(String date, String eventId) {
        // Runs the same SQL as getHistoryDataByEventId, so both return the event's rows on any
        // other date.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM stat_info WHERE date <> ? AND eventId = ?", 2);
        if (date == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, date);
        }

        if (eventId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, eventId);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);

        try {
            // Column indexes are looked up once per call, not per row.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int serviceTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serviceTag");
            int eventIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
            int dimensionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dimension");
            int statObjIndex = CursorUtil.getColumnIndexOrThrow(cursor, "statObj");
            int statMethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "statMethod");
            int statValueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "statValue");
            // An empty cursor gives an empty list, never null.
            List<StatInfo> result = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                String serviceTag;
                if (cursor.isNull(serviceTagIndex)) {
                    serviceTag = null;
                } else {
                    serviceTag = cursor.getString(serviceTagIndex);
                }

                String rowEventId;
                if (cursor.isNull(eventIdIndex)) {
                    rowEventId = null;
                } else {
                    rowEventId = cursor.getString(eventIdIndex);
                }

                StatInfo info = new StatInfo(serviceTag, rowEventId);
                if (cursor.isNull(idIndex)) {
                    info.id = null;
                } else {
                    info.id = cursor.getLong(idIndex);
                }

                String value;
                if (cursor.isNull(dateIndex)) {
                    value = null;
                } else {
                    value = cursor.getString(dateIndex);
                }

                // Likewise, a NULL date passes null to fromDateString.
                info.date = this.__converter.fromDateString(value);
                if (cursor.isNull(dimensionIndex)) {
                    info.dimension = null;
                } else {
                    info.dimension = cursor.getString(dimensionIndex);
                }

                if (cursor.isNull(statObjIndex)) {
                    info.statObj = null;
                } else {
                    info.statObj = cursor.getString(statObjIndex);
                }

                if (cursor.isNull(statMethodIndex)) {
                    value = null;
                } else {
                    value = cursor.getString(statMethodIndex);
                }

                // A NULL statMethod passes null to toStatMethod; what that yields is up to
                // StatConverter.
                info.statMethod = this.__converter.toStatMethod(value);
                if (cursor.isNull(statValueIndex)) {
                    info.statValue = null;
                } else {
                    info.statValue = cursor.getLong(statValueIndex);
                }

                result.add(info);
            }

            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final void delete(List<StatInfo> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // Each listed entity is handled in one transaction; an exception from the adapter
            // rolls back every deletion in the list.
            this.__deletionAdapterOfStatInfo.handleMultiple(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }
}
