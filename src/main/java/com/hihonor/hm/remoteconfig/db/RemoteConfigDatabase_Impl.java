/*
 * Backs the remote-config store with one Room-managed SQLite table, RemoteConfigs, keyed by
 * configKey and holding a required value and an optional group name. The open helper built here
 * drives the schema lifecycle: it creates the table on first open, drops it on destructive
 * migration, and checks the live table against the expected columns. On every open it records the
 * connection and starts the invalidation tracker before any registered callbacks run. The DAO used
 * for all reads and writes is built lazily, once per database instance, and shared by every
 * caller.
 */
package com.hihonor.hm.remoteconfig.db;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import com.hihonor.hm.remoteconfig.entity.ConfigItemDao_Impl;
import com.hihonor.hm.remoteconfig.entity.RemoteConfigDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class RemoteConfigDatabase_Impl extends RemoteConfigDatabase {
    /**
     * Volatile so the unlocked first read in getRemoteConfigDao sees a DAO that another thread has
     * fully built.
     */
    private volatile ConfigItemDao_Impl _configItemDao;

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // Only the RemoteConfigs table is tracked; the two empty maps mean there are no shadow
        // tables and no views to watch.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "RemoteConfigs");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The delegate's 3 is the schema version given to Room, and the first hash passed after
        // the delegate is the same identity string that createAllTables writes into
        // room_master_table.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(3) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportDatabase) {
                // configKey is the primary key, so there is at most one row per key; groupName is
                // the only column that may be NULL.
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `RemoteConfigs` (`configKey` TEXT NOT NULL, `configValue` TEXT NOT NULL, `groupName` TEXT, PRIMARY KEY(`configKey`))");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the schema identity hash, so a later open can compare the file's
                // stored identity with the one this helper expects.
                supportDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '031a05617ff9b1b6eddf1df087f7ad32')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportDatabase) {
                supportDatabase.execSQL("DROP TABLE IF EXISTS `RemoteConfigs`");
                // Registered callbacks are told about the destructive migration after the drop; a
                // null list means none were registered.
                List list = RemoteConfigDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) RemoteConfigDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportDatabase) {
                List list = RemoteConfigDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) RemoteConfigDatabase_Impl.this.mCallbacks.get(i)).onCreate(supportDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportDatabase) {
                // The connection is assigned before the tracker is set up and the callbacks run,
                // so both already see it on this instance.
                RemoteConfigDatabase_Impl.this.mDatabase = supportDatabase;
                RemoteConfigDatabase_Impl.this.internalInitInvalidationTracker(supportDatabase);
                List list = RemoteConfigDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) RemoteConfigDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportDatabase) {
                // Full-text-search sync triggers are removed before any migration step runs.
                DBUtil.dropFtsSyncTriggers(supportDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportDatabase) {
                HashMap hashMap = new HashMap(3);
                // Each Column gives the name, SQL type, not-null flag, primary-key position (1 for
                // configKey, 0 for the others) and no default value.
                hashMap.put("configKey", new TableInfo.Column("configKey", "TEXT", true, 1, null, 1));
                hashMap.put("configValue", new TableInfo.Column("configValue", "TEXT", true, 0, null, 1));
                TableInfo tableInfo = new TableInfo("RemoteConfigs", hashMap, androidx.appcompat.widget.b_2.i(hashMap, "groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1), 0), new HashSet(0));
                // Reads the real layout of the on-disk table; any difference from the expected
                // info, such as a nullable configValue, fails validation and puts both
                // descriptions into the message.
                TableInfo read = TableInfo.read(supportDatabase, "RemoteConfigs");
                if (tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, androidx.appcompat.widget.a_2.f("RemoteConfigs(com.hihonor.hm.remoteconfig.entity.ConfigItem).\n Expected:\n", tableInfo, "\n Found:\n", read));
            }
        }, "031a05617ff9b1b6eddf1df087f7ad32", "7ce98587ac5f074b45d4a3b0bbdbb83b")).build());
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete, checkpoint and vacuum below
        // all run synchronously on the caller's thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `RemoteConfigs`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves the deletions into the main
            // file. VACUUM then compacts the file, but only when no outer transaction is still
            // open, since SQLite rejects VACUUM inside a transaction.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // RemoteConfigDao is declared to need no type converters.
        hashMap.put(RemoteConfigDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override // com.hihonor.hm.remoteconfig.db.RemoteConfigDatabase
    public RemoteConfigDao getRemoteConfigDao() {
        ConfigItemDao_Impl configItemDao_Impl;
        // Double-checked locking: the outer check skips the lock once the DAO exists, and the
        // inner check inside the lock stops two threads from each building one.
        if (this._configItemDao != null) {
            return this._configItemDao;
        }
        synchronized (this) {
            if (this._configItemDao == null) {
                this._configItemDao = new ConfigItemDao_Impl(this);
            }
            configItemDao_Impl = this._configItemDao;
        }
        return configItemDao_Impl;
    }
}
