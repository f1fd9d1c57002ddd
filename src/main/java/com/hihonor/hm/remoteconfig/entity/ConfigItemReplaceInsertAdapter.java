/*
 * Writes ConfigItem rows into RemoteConfigs with REPLACE conflict handling. When the key already
 * exists, SQLite deletes the old row and writes the new one, so both value and group take the
 * incoming values, a null group included. ConfigItemDao_Impl uses it for bulk inserts.
 */
package com.hihonor.hm.remoteconfig.entity;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

final class ConfigItemReplaceInsertAdapter extends EntityInsertionAdapter<ConfigItem> {
    public ConfigItemReplaceInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public String createQuery() {
        return "INSERT OR REPLACE INTO `RemoteConfigs` (`configKey`,`configValue`,`groupName`) VALUES (?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public void bind(SupportSQLiteStatement sqlStatementExecutor, ConfigItem configItem) {
        // Positions follow the column list in createQuery. A null key or value still fails,
        // because REPLACE falls back to ABORT on a NOT NULL violation when the column has no
        // default.
        if (configItem.getKey() == null) {
            sqlStatementExecutor.bindNull(1);
        } else {
            sqlStatementExecutor.bindString(1, configItem.getKey());
        }
        if (configItem.getValue() == null) {
            sqlStatementExecutor.bindNull(2);
        } else {
            sqlStatementExecutor.bindString(2, configItem.getValue());
        }
        if (configItem.getGroupName() == null) {
            sqlStatementExecutor.bindNull(3);
        } else {
            sqlStatementExecutor.bindString(3, configItem.getGroupName());
        }
    }
}
