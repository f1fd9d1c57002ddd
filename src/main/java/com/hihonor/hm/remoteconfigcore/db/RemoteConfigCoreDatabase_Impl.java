/*
 * Implements the abstract Room database: builds the SQLite open helper that creates, validates and
 * opens the version 3 schema, sets up change tracking for RemoteConfigs, clears the table on
 * request and hands out one shared DAO. Room calls createOpenHelper and createInvalidationTracker
 * while building the database; the open callback then runs createAllTables on a new file,
 * onValidateSchema after migrations, and onOpen on each open.
 */
package com.hihonor.hm.remoteconfigcore.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class RemoteConfigCoreDatabase_Impl extends RemoteConfigCoreDatabase {
    /**
     * volatile so a DAO assigned under the lock in configDao is seen fully built by threads that
     * read it without the lock.
     */
    private volatile RemoteConfigDao_Impl configDaoImpl;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Matches the layout MIGRATION_2_3 produces, so new and migrated files both pass
                // onValidateSchema. room_master_table keeps the identity hash that Room compares
                // with the first string passed to RoomOpenHelper on later opens.
                db.execSQL("CREATE TABLE IF NOT EXISTS `RemoteConfigs` (`configKey` TEXT NOT NULL, `configValue` TEXT NOT NULL, `groupName` TEXT, PRIMARY KEY(`configKey`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '031a05617ff9b1b6eddf1df087f7ad32')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs when Room falls back to a destructive migration; after the table is dropped
                // each registered callback is told.
                db.execSQL("DROP TABLE IF EXISTS `RemoteConfigs`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set and the invalidation tracker started before user callbacks run,
                // so those callbacks can already query through Room.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers before migrating; this schema has no FTS
                // tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Describes the expected table: configKey is primary key position 1 and not null,
                // configValue not null, groupName nullable, with no foreign keys or indices. Any
                // difference in the file, e.g. a missing groupName column, fails validation and
                // Room raises an error showing both descriptions.
                final HashMap<String, TableInfo.Column> _columnsRemoteConfigs = new HashMap<String, TableInfo.Column>(3);
                _columnsRemoteConfigs.put("configKey", new TableInfo.Column("configKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRemoteConfigs.put("configValue", new TableInfo.Column("configValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRemoteConfigs.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteConfigs = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRemoteConfigs = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRemoteConfigs = new TableInfo("RemoteConfigs", _columnsRemoteConfigs, _foreignKeysRemoteConfigs, _indicesRemoteConfigs);
                final TableInfo _existingRemoteConfigs = TableInfo.read(db, "RemoteConfigs");
                if (! _infoRemoteConfigs.equals(_existingRemoteConfigs)) {
                    return new RoomOpenHelper.ValidationResult(false, "RemoteConfigs(com.hihonor.hm.remoteconfigcore.db.ConfigItem).\n"
                            + " Expected:\n" + _infoRemoteConfigs + "\n"
                            + " Found:\n" + _existingRemoteConfigs);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "031a05617ff9b1b6eddf1df087f7ad32", "7ce98587ac5f074b45d4a3b0bbdbb83b");
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Tracks RemoteConfigs so Room observers learn when its rows change; there are no shadow
        // or view tables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RemoteConfigs");
    }

    @Override
    public void clearAllTables() {
        // Must run off the main thread. The delete runs in a transaction; afterwards a full WAL
        // checkpoint and VACUUM reclaim space, with VACUUM skipped while an outer transaction is
        // open because SQLite forbids it inside one.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `RemoteConfigs`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ConfigDao configDao() {
        // Double-checked locking: the unlocked read serves the usual case, and the second check
        // inside synchronized stops two threads from each creating a DAO.
        if (configDaoImpl != null) {
            return configDaoImpl;
        } else {
            synchronized(this) {
                if(configDaoImpl == null) {
                    configDaoImpl = new RemoteConfigDao_Impl(this);
                }
                return configDaoImpl;
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // ConfigDao needs no type converters, so it maps to an empty list.
        _typeConvertersMap.put(ConfigDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }
}
