/*
 * Declares the Room database holding ConfigItem rows at schema version 3, exposes its DAO and
 * supplies the migrations that carry version 1 and version 2 files forward.
 */
package com.hihonor.hm.remoteconfigcore.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * db for save local config value
 */
@Database(entities = { ConfigItem.class }, version = 3)
public abstract class RemoteConfigCoreDatabase extends RoomDatabase {
    public abstract ConfigDao configDao();


    /**
     * db update method:
     * v1-v2  add groupName for ConfigItem
     * v2-v3 rebuild the table with configKey as NOT NULL primary key
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE RemoteConfigs ADD COLUMN groupName TEXT");
        }
    };

    // SQLite cannot add NOT NULL or a primary key to an existing column, so the table is rebuilt:
    // create, copy, drop, rename, in that order so no data is lost and the names never clash. The
    // copy needs every old row to have a non-null configKey and configValue and unique keys, or
    // the statement fails.
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String CreateDB = "CREATE TABLE RemoteConfigs_new " +
                    "(configKey TEXT NOT NULL PRIMARY KEY, " +
                    "configValue TEXT NOT NULL, " +
                    "groupName TEXT)";
            database.execSQL(CreateDB);

            String translateData = "INSERT INTO RemoteConfigs_new (configKey, configValue, groupName)" + " SELECT configKey, configValue, groupName FROM RemoteConfigs";
            database.execSQL(translateData);  //数据迁移

            String dropOldDB = "DROP TABLE RemoteConfigs";
            database.execSQL(dropOldDB); //删除旧表

            String renameTabName = "ALTER TABLE RemoteConfigs_new RENAME TO RemoteConfigs";
            database.execSQL(renameTabName);

        }
    };
}
