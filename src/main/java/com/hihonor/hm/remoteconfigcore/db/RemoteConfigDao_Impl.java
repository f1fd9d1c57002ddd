package com.hihonor.hm.remoteconfigcore.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the RemoteConfigs table. Writes run inside a transaction, while reads go straight
 * through DBUtil.query.
 */
public final class RemoteConfigDao_Impl implements ConfigDao {
    private final RemoteConfigCoreDatabase_Impl __db;
    private final EntityInsertionAdapter<ConfigItem> __insertAdapterOfConfigItem;
    private final EntityInsertionAdapter<ConfigItem> __insertionAdapterOfConfigItem;
    private final EntityDeletionOrUpdateAdapter<ConfigItem> __deletionAdapterOfConfigItem;
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public RemoteConfigDao_Impl(RemoteConfigCoreDatabase_Impl remoteConfigCoreDatabase_Impl) {
        this.__db = remoteConfigCoreDatabase_Impl;
        // insert goes through ConfigItemInsertAdapter and insertAll through
        // ConfigItemReplaceAdapter. The field names do not follow that split.
        this.__insertionAdapterOfConfigItem = new ConfigItemInsertAdapter(remoteConfigCoreDatabase_Impl);
        this.__insertAdapterOfConfigItem = new ConfigItemReplaceAdapter(remoteConfigCoreDatabase_Impl);
        this.__deletionAdapterOfConfigItem = new ConfigItemDeletionAdapter(remoteConfigCoreDatabase_Impl);
        this.__preparedStmtOfClear = new DeleteAllStatement(remoteConfigCoreDatabase_Impl);
    }

    @Override // com.hihonor.hm.remoteconfigcore.db.ConfigDao
    public void insert(final ConfigItem configItem) {
        // Room rejects this blocking call if it is made inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfConfigItem.insert(configItem);
            this.__db.setTransactionSuccessful();
        } finally {
            // If insert threw, setTransactionSuccessful was skipped, so endTransaction rolls the
            // write back.
            this.__db.endTransaction();
        }
    }

    @Override // com.hihonor.hm.remoteconfigcore.db.ConfigDao
    public void delete(final ConfigItem configItem) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle deletes by configKey. An item whose key matches no row deletes nothing and
            // does not throw here.
            this.__deletionAdapterOfConfigItem.handle(configItem);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.hihonor.hm.remoteconfigcore.db.ConfigDao
    public void insertAll(final List<ConfigItem> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The whole list commits or rolls back as one transaction. An empty list commits
            // nothing.
            this.__insertAdapterOfConfigItem.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.hihonor.hm.remoteconfigcore.db.ConfigDao
    public void clear() {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released only after
        // endTransaction, so it is returned even when the delete fails.
        SupportSQLiteStatement acquire = this.__preparedStmtOfClear.acquire();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClear.release(acquire);
        }
    }

    @Override // com.hihonor.hm.remoteconfigcore.db.ConfigDao
    public List<ConfigItem> getAll() {
        // Takes no bind arguments. The pooled query is released in finally.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM RemoteConfigs", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Columns are looked up by name, so table column order does not matter. A missing
            // column throws.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "configKey");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "configValue");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "groupName");
            // The list is presized to the row count. It is empty, not null, when the table has no
            // rows.
            ArrayList<ConfigItem> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ConfigItem configItem = new ConfigItem();
                String str = null;
                configItem.setKey(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                configItem.setValue(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                if (!query.isNull(columnIndexOrThrow3)) {
                    str = query.getString(columnIndexOrThrow3);
                }
                configItem.setGroupName(str);
                arrayList.add(configItem);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.hihonor.hm.remoteconfigcore.db.ConfigDao
    public ConfigItem getByKey(final String str) {
        // A null key binds NULL, and `configKey = NULL` matches no row, so getByKey(null) returns
        // null.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM RemoteConfigs WHERE configKey = ?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "configKey");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "configValue");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "groupName");
            ConfigItem configItem = null;
            String configItem_value = null;
            // Only the first row is read. If nothing matches, the result is null.
            if (query.moveToFirst()) {
                ConfigItem configItem2 = new ConfigItem();
                configItem2.setKey(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                configItem2.setValue(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                if (!query.isNull(columnIndexOrThrow3)) {
                    configItem_value = query.getString(columnIndexOrThrow3);
                }
                configItem2.setGroupName(configItem_value);
                configItem = configItem2;
            }
            return configItem;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.hihonor.hm.remoteconfigcore.db.ConfigDao
    public List<ConfigItem> getAllByGroupName(final String str) {
        // As with getByKey, a null group name matches no row, so the result is an empty list
        // rather than the items that have no group.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM RemoteConfigs WHERE groupName = ?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "configKey");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "configValue");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "groupName");
            ArrayList<ConfigItem> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ConfigItem configItem = new ConfigItem();
                String str2 = null;
                configItem.setKey(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                configItem.setValue(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                if (!query.isNull(columnIndexOrThrow3)) {
                    str2 = query.getString(columnIndexOrThrow3);
                }
                configItem.setGroupName(str2);
                arrayList.add(configItem);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
