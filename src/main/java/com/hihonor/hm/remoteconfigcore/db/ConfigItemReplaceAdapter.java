/*
 * Binds a ConfigItem to an INSERT OR REPLACE statement for RemoteConfigs, so any existing row with
 * the same configKey is deleted and the new one stored in its place.
 */
package com.hihonor.hm.remoteconfigcore.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * For replace data to db
 */
@SuppressWarnings({"deprecation"})
final class ConfigItemReplaceAdapter extends EntityInsertionAdapter<ConfigItem> {
    public ConfigItemReplaceAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `RemoteConfigs` (`configKey`,`configValue`,`groupName`) VALUES (?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, ConfigItem entity) {
        // Indexes 1 to 3 follow createQuery's column order; null fields become SQL NULL, which the
        // NOT NULL configKey and configValue columns reject, failing the statement.
        if (entity.getKey() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getKey());
        }
        if (entity.getValue() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.getValue());
        }

        if (entity.getGroupName() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getGroupName());
        }
    }
}
