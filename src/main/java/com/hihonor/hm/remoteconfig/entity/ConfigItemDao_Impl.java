/*
 * Implements RemoteConfigDao on the shared Room database. Each write goes through a prepared
 * adapter or statement and each read through a pooled query. Every write runs in its own
 * transaction, which commits only once setTransactionSuccessful is reached, so an exception leaves
 * the table unchanged. Reads build ConfigItem objects column by column from the cursor and free
 * both the cursor and the query in finally blocks. A single insert aborts on a duplicate key,
 * while a bulk insert replaces the stored row, so the two paths act differently for keys already
 * present.
 */
package com.hihonor.hm.remoteconfig.entity;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.hihonor.hm.remoteconfig.db.RemoteConfigDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

public final class ConfigItemDao_Impl implements RemoteConfigDao {
    /**
     * The adapters and the clear statement are built once with the DAO and reused for every call.
     */
    private final EntityDeletionOrUpdateAdapter<ConfigItem> __deletionAdapterOfConfigItem;
    private final EntityInsertionAdapter<ConfigItem> __insertionAdapterOfConfigItem;
    private final EntityInsertionAdapter<ConfigItem> __insertionAdapterOfConfigItem_1;
    private final SharedSQLiteStatement __preparedStmtOfClear;
    private final RoomDatabase __db;

    public ConfigItemDao_Impl(RemoteConfigDatabase_Impl remoteConfigDatabase_Impl) {
        this.__db = remoteConfigDatabase_Impl;
        this.__insertionAdapterOfConfigItem = new ConfigItemAbortInsertAdapter(remoteConfigDatabase_Impl);
        this.__insertionAdapterOfConfigItem_1 = new ConfigItemReplaceInsertAdapter(remoteConfigDatabase_Impl);
        this.__deletionAdapterOfConfigItem = new ConfigItemDeleteAdapter(remoteConfigDatabase_Impl);
        this.__preparedStmtOfClear = new ConfigItemDeleteAllStatement(remoteConfigDatabase_Impl);
    }

    @Override // com.hihonor.hm.remoteconfig.entity.RemoteConfigDao
    public void insert(ConfigItem configItem) {
        // Room's check that this blocking call is not made from a context inherited from a
        // suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // OR ABORT: a key that is already stored throws a constraint exception, the
            // transaction is never marked successful, and endTransaction rolls it back.
            this.__insertionAdapterOfConfigItem.insert(configItem);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.hihonor.hm.remoteconfig.entity.RemoteConfigDao
    public void insertAll(List<ConfigItem> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All items go in under one transaction with OR REPLACE, so a stored key's row is
            // replaced. An empty list writes nothing, and if the list holds the same key twice,
            // the later item wins.
            this.__insertionAdapterOfConfigItem_1.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.hihonor.hm.remoteconfig.entity.RemoteConfigDao
    public void delete(ConfigItem configItem) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Deletes by configKey only: the value and group of the passed item are ignored, and a
            // key with no row deletes nothing without error.
            this.__deletionAdapterOfConfigItem.handle(configItem);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.hihonor.hm.remoteconfig.entity.RemoteConfigDao
    public void clear() {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so the
        // next clear can reuse it.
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

    @Override // com.hihonor.hm.remoteconfig.entity.RemoteConfigDao
    public List<ConfigItem> getAll() {
        // The query object comes from Room's pool and is returned in finally; 0 is its number of
        // bind arguments.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM RemoteConfigs", 0);
        this.__db.assertNotSuspendingTransaction();
        // false asks for the cursor without copying it, and null means there is no cancellation
        // signal.
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int keyIndex = CursorUtil.getColumnIndexOrThrow(query, "configKey");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(query, "configValue");
            int groupNameIndex = CursorUtil.getColumnIndexOrThrow(query, "groupName");
            // The list is sized from the row count so it does not grow while filling; an empty
            // table gives an empty list, not null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                ConfigItem configItem = new ConfigItem();
                // The null checks keep a NULL column as a null field instead of calling getString
                // on it; under this schema only groupName can be NULL.
                configItem.setKey(query.isNull(keyIndex) ? null : query.getString(keyIndex));
                configItem.setValue(query.isNull(valueIndex) ? null : query.getString(valueIndex));
                configItem.setGroupName(query.isNull(groupNameIndex) ? null : query.getString(groupNameIndex));
                arrayList.add(configItem);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.hihonor.hm.remoteconfig.entity.RemoteConfigDao
    public List<ConfigItem> getAllByGroupName(String groupName) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM RemoteConfigs WHERE groupName = ?", 1);
        // A null group makes the condition groupName = NULL, which SQL never treats as true, so
        // rows without a group are not returned and the list is empty.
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
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                ConfigItem configItem = new ConfigItem();
                configItem.setKey(query.isNull(keyIndex) ? null : query.getString(keyIndex));
                configItem.setValue(query.isNull(valueIndex) ? null : query.getString(valueIndex));
                configItem.setGroupName(query.isNull(groupNameIndex) ? null : query.getString(groupNameIndex));
                arrayList.add(configItem);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.hihonor.hm.remoteconfig.entity.RemoteConfigDao
    public ConfigItem getByKey(String key) {
        // configKey is the primary key, so at most one row can match, and moveToFirst reads it
        // when present.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM RemoteConfigs WHERE configKey = ?", 1);
        if (key == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, key);
        }
        this.__db.assertNotSuspendingTransaction();
        // Returned as null when no row has the key, including for a null key, because configKey =
        // NULL matches nothing.
        ConfigItem configItem = null;
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int keyIndex = CursorUtil.getColumnIndexOrThrow(query, "configKey");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(query, "configValue");
            int groupNameIndex = CursorUtil.getColumnIndexOrThrow(query, "groupName");
            if (query.moveToFirst()) {
                ConfigItem item = new ConfigItem();
                item.setKey(query.isNull(keyIndex) ? null : query.getString(keyIndex));
                item.setValue(query.isNull(valueIndex) ? null : query.getString(valueIndex));
                item.setGroupName(!query.isNull(groupNameIndex) ? query.getString(groupNameIndex) : null);
                configItem = item;
            }
            return configItem;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
