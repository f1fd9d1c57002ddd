/*
 * Binds a ConfigItem to an INSERT OR ABORT statement for RemoteConfigs, so a row whose configKey
 * already exists makes the insert fail instead of overwriting it.
 */
package com.hihonor.hm.remoteconfigcore.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * For insert data to db
 */
@SuppressWarnings({"deprecation"})
final class ConfigItemInsertAdapter extends EntityInsertionAdapter<ConfigItem> {
    public ConfigItemInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "INSERT OR ABORT INTO `RemoteConfigs` (`configKey`,`configValue`,`groupName`) VALUES (?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, ConfigItem entity) {
        // Indexes 1 to 3 follow the column order in createQuery; a null field is bound as SQL
        // NULL, which the NOT NULL configKey and configValue columns reject.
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
