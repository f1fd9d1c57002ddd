/*
 * Deletes one stored config row by key: Room takes the DELETE text from createQuery, then calls
 * bind for each item to fill the single placeholder.
 */
package com.hihonor.hm.remoteconfigcore.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

final class ConfigItemDeletionAdapter extends EntityDeletionOrUpdateAdapter<ConfigItem> {
    @Override
    public final void bind(SupportSQLiteStatement sqlStatement, ConfigItem configItem) {
        ConfigItem configItem2 = configItem;
        // A null key binds SQL NULL, and `configKey = NULL` is never true, so an item without a
        // key deletes nothing.
        if (configItem2.getKey() == null) {
            sqlStatement.bindNull(1);
        } else {
            sqlStatement.bindString(1, configItem2.getKey());
        }
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `RemoteConfigs` WHERE `configKey` = ?";
    }

    public ConfigItemDeletionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
