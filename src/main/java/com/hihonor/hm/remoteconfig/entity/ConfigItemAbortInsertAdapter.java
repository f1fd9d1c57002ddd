/*
 * Writes one ConfigItem row into RemoteConfigs with ABORT conflict handling. Inserting a key that
 * already exists fails with a constraint error instead of overwriting the row. ConfigItemDao_Impl
 * uses it for single-item inserts.
 */
package com.hihonor.hm.remoteconfig.entity;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

final class ConfigItemAbortInsertAdapter extends EntityInsertionAdapter<ConfigItem> {
    public ConfigItemAbortInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public String createQuery() {
        return "INSERT OR ABORT INTO `RemoteConfigs` (`configKey`,`configValue`,`groupName`) VALUES (?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public void bind(SupportSQLiteStatement sqlStatementExecutor, ConfigItem configItem) {
        // Parameters follow the column list in createQuery: key at 1, value at 2, group at 3. A
        // null field binds SQL NULL, which the NOT NULL columns configKey and configValue reject.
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
