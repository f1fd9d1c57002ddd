/*
 * Removes the RemoteConfigs row whose primary key matches a ConfigItem's key, binding only that
 * key. ConfigItemDao_Impl runs it through handle inside a transaction.
 */
package com.hihonor.hm.remoteconfig.entity;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

final class ConfigItemDeleteAdapter extends EntityDeletionOrUpdateAdapter<ConfigItem> {
    public ConfigItemDeleteAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public String createQuery() {
        return "DELETE FROM `RemoteConfigs` WHERE `configKey` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public void bind(SupportSQLiteStatement sqlStatementExecutor, ConfigItem configItem) {
        // Only the key is bound. A null key binds SQL NULL, and since configKey = NULL is never
        // true, no row is deleted.
        if (configItem.getKey() == null) {
            sqlStatementExecutor.bindNull(1);
        } else {
            sqlStatementExecutor.bindString(1, configItem.getKey());
        }
    }
}
