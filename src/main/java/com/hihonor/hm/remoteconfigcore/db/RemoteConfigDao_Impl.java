/*
 * Carries out the ConfigDao operations on the RemoteConfigs table. Each write runs in its own
 * transaction, which is marked successful only after the adapter or statement returns, so a throw
 * rolls that write back. Each read acquires a pooled query, binds at most one argument, and maps
 * every cursor row to a new ConfigItem by column name. The read paths release the query and close
 * the cursor in finally blocks.
 */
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

public final class RemoteConfigDao_Impl implements ConfigDao {
    private final RemoteConfigCoreDatabase_Impl __db;
    /**
     * Used only by insertAll.
     */
    private final EntityInsertionAdapter<ConfigItem> __insertionAdapterOfConfigItem_1;
    private final EntityInsertionAdapter<ConfigItem> __insertionAdapterOfConfigItem;
    private final EntityDeletionOrUpdateAdapter<ConfigItem> __deletionAdapterOfConfigItem;
    /**
     * Shared compiled DELETE; it must be released after each use, or the next acquire cannot reuse
     * it.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public RemoteConfigDao_Impl(RemoteConfigCoreDatabase_Impl remoteConfigCoreDatabase_Impl) {
        this.__db = remoteConfigCoreDatabase_Impl;
        // insert goes through ConfigItemInsertAdapter and insertAll through
        // ConfigItemReplaceAdapter.
        this.__insertionAdapterOfConfigItem = new ConfigItemInsertAdapter(remoteConfigCoreDatabase_Impl);
        this.__insertionAdapterOfConfigItem_1 = new ConfigItemReplaceAdapter(remoteConfigCoreDatabase_Impl);
        this.__deletionAdapterOfConfigItem = new ConfigItemDeletionAdapter(remoteConfigCoreDatabase_Impl);
        this.__preparedStmtOfClear = new DeleteAllStatement(remoteConfigCoreDatabase_Impl);
    }

    @Override // com.hihonor.hm.remoteconfigcore.db.ConfigDao
    public void insert(final ConfigItem configItem) {
        // Room check run before every blocking call; it throws if the call is made where a
        // suspending transaction is expected.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfConfigItem.insert(configItem);
            // Without this call, endTransaction rolls the insert back, and that is what happens
            // when the adapter throws.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.hihonor.hm.remoteconfigcore.db.ConfigDao
    public void delete(final ConfigItem configItem) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle binds the item's key and runs the DELETE; the affected row count is ignored.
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
            // The whole list goes in inside one transaction, so a failure partway through discards
            // rows already written; an empty list commits with no change.
            this.__insertionAdapterOfConfigItem_1.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.hihonor.hm.remoteconfigcore.db.ConfigDao
    public void clear() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released in finally, so it
        // is returned to the shared pool even when the delete throws.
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
        // The 0 is the number of bind arguments; the pooled query is released in finally after the
        // cursor is closed.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM RemoteConfigs", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Columns are found by name, so their order in the table does not matter; a missing
            // column throws here.
            int keyIndex = CursorUtil.getColumnIndexOrThrow(query, "configKey");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(query, "configValue");
            int groupNameIndex = CursorUtil.getColumnIndexOrThrow(query, "groupName");
            // Capacity is the row count, so the list never grows while rows are added.
            ArrayList<ConfigItem> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ConfigItem configItem = new ConfigItem();
                String groupName = null;
                configItem.setKey(query.isNull(keyIndex) ? null : query.getString(keyIndex));
                configItem.setValue(query.isNull(valueIndex) ? null : query.getString(valueIndex));
                if (!query.isNull(groupNameIndex)) {
                    groupName = query.getString(groupNameIndex);
                }
                configItem.setGroupName(groupName);
                arrayList.add(configItem);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.hihonor.hm.remoteconfigcore.db.ConfigDao
    public ConfigItem getByKey(final String key) {
        // SQLite parameters are numbered from 1. A null key binds NULL, which matches no row, so
        // the method then returns null.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM RemoteConfigs WHERE configKey = ?", 1);
        if (key == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, key);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int keyIndex = CursorUtil.getColumnIndexOrThrow(query, "configKey");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(query, "configValue");
            int groupNameIndex = CursorUtil.getColumnIndexOrThrow(query, "groupName");
            ConfigItem configItem = null;
            String groupName = null;
            // Only the first row is read: extra rows with the same key are ignored, and no match
            // returns null.
            if (query.moveToFirst()) {
                ConfigItem item = new ConfigItem();
                item.setKey(query.isNull(keyIndex) ? null : query.getString(keyIndex));
                item.setValue(query.isNull(valueIndex) ? null : query.getString(valueIndex));
                if (!query.isNull(groupNameIndex)) {
                    groupName = query.getString(groupNameIndex);
                }
                item.setGroupName(groupName);
                configItem = item;
            }
            return configItem;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.hihonor.hm.remoteconfigcore.db.ConfigDao
    public List<ConfigItem> getAllByGroupName(final String groupName) {
        // A null group binds NULL, and `groupName = NULL` is never true, so items stored without a
        // group are never returned; the result is an empty list.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM RemoteConfigs WHERE groupName = ?", 1);
        if (groupName == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, groupName);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int keyIndex = CursorUtil.getColumnIndexOrThrow(query, "configKey");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(query, "configValue");
            int groupNameIndex = CursorUtil.getColumnIndexOrThrow(query, "groupName");
            // The list is built exactly as in getAll, but only rows whose group matches are
            // included.
            ArrayList<ConfigItem> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ConfigItem configItem = new ConfigItem();
                String itemGroupName = null;
                configItem.setKey(query.isNull(keyIndex) ? null : query.getString(keyIndex));
                configItem.setValue(query.isNull(valueIndex) ? null : query.getString(valueIndex));
                if (!query.isNull(groupNameIndex)) {
                    itemGroupName = query.getString(groupNameIndex);
                }
                configItem.setGroupName(itemGroupName);
                arrayList.add(configItem);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
