/*
 * Defines the Room database that stores ConfigItem rows in the RemoteConfigs table at schema
 * version 3. Each appId gets its own database file. create registers both migrations, so a file at
 * version 1 or 2 is upgraded step by step to 3 the first time Room opens it. The database also
 * allows queries on the main thread.
 */
package com.hihonor.hm.remoteconfig.db

import android.content.Context
import android.database.sqlite.SQLiteException
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.hihonor.hm.remoteconfig.entity.ConfigItem
import com.hihonor.hm.remoteconfig.entity.RemoteConfigDao
import app.remoteconfig.RemoteConfigLogger

@Database(entities = [ConfigItem::class], version = 3)
abstract class RemoteConfigDatabase : RoomDatabase() {
    abstract fun getRemoteConfigDao(): RemoteConfigDao

    companion object {
        /**
         * Adds the nullable groupName column. A failure is printed and ignored, so the upgrade
         * still finishes.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    database.execSQL("ALTER TABLE RemoteConfigs ADD COLUMN groupName TEXT")
                    RemoteConfigLogger.debug("RemoteConfig", "ALTER TABLE success: ")
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                }
            }
        }
        /**
         * SQLite cannot add a primary key to an existing table. So the table is copied into a new
         * one, the old table is dropped and the copy is renamed. Each step has its own try, so a
         * failed step is printed and the later steps still run.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // configKey becomes NOT NULL PRIMARY KEY, so old rows with a null key or
                    // value are skipped and duplicate keys keep a single row.
                    database.execSQL("CREATE TABLE RemoteConfigs_new (configKey TEXT NOT NULL PRIMARY KEY, configValue TEXT NOT NULL, groupName TEXT)")
                    RemoteConfigLogger.debug("RemoteConfig", "CREATE TABLE success: ")
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                }
                try {
                    // When several old rows share a configKey, the row copied last replaces the
                    // earlier ones. Which row survives depends on the order the SELECT returns
                    // them.
                    database.execSQL("INSERT OR REPLACE INTO RemoteConfigs_new (configKey, configValue, groupName) SELECT configKey, configValue, groupName FROM RemoteConfigs WHERE configKey IS NOT NULL AND configValue IS NOT NULL")
                    RemoteConfigLogger.debug("RemoteConfig", "INSERT INTO success: ")
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                }
                try {
                    database.execSQL("DROP TABLE RemoteConfigs")
                    RemoteConfigLogger.debug("RemoteConfig", "DROP TABLE success: ")
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                }
                try {
                    database.execSQL("ALTER TABLE RemoteConfigs_new RENAME TO RemoteConfigs")
                    RemoteConfigLogger.debug("RemoteConfig", "ALTER TABLE success: ")
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * The file name carries the appId. For example, appId "x" gives "RemoteConfig.db_x", so
         * apps never share rows. Room opens the file and runs any migrations on first use, not
         * inside build.
         */
        fun create(context: Context, appId: String): RemoteConfigDatabase {
            return Room.databaseBuilder(
                context,
                RemoteConfigDatabase::class.java,
                "RemoteConfig.db_$appId"
            )
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                .build()
        }
    }
}
