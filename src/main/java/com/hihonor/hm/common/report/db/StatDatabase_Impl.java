/*
 * Concrete database behind StatDatabase: it creates, validates and clears the stat_info table and
 * lazily builds the single StatInfoDaoImpl. Room calls createOpenHelper and
 * createInvalidationTracker while it builds the database. The helper's delegate then creates the
 * tables on first open, compares the live schema with the expected one and records the open handle
 * in mDatabase. Users of the database call clearAllTables and statDao.
 */
package com.hihonor.hm.common.report.db;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import converter.StatConverters;
import report.storage.StatDao;
import report.storage.StatInfoDaoImpl;

/**
 * Description: 数据库存储统计
 */
public final class StatDatabase_Impl extends StatDatabase {
  /**
   * Cached DAO. It is volatile so the unlocked read in statDao sees a fully constructed instance.
   */
  private volatile StatInfoDaoImpl statDaoImpl;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 here must stay equal to the version in the @Database annotation. The first hash
    // must equal the one written into room_master_table in createAllTables, because the helper
    // compares them on open to catch a schema that changed without a version bump.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Columns mirror StatInfo's fields. Every column except dimension is NOT NULL, so
        // inserting a StatInfo whose statObj, statMethod or statValue is still null fails; the
        // plain StatInfo constructor leaves those null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `stat_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `serviceTag` TEXT NOT NULL, `eventId` TEXT NOT NULL, `dimension` TEXT, `statObj` TEXT NOT NULL, `statMethod` TEXT NOT NULL, `statValue` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '36001b917cfe3de04b3cb0581ecdb941')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Used on destructive migration. The table is dropped before the callbacks hear of it, so
        // they see the emptied schema.
        db.execSQL("DROP TABLE IF EXISTS `stat_info`");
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
        // mDatabase is set before tracker setup and before the callbacks run, so anything they
        // trigger through this database finds an open handle.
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
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected layout: eight columns, id at primary-key position 1 and the rest at 0, only
        // dimension nullable, and no foreign keys or indices. It must match the CREATE TABLE in
        // createAllTables, or a freshly created database fails its own check.
        final HashMap<String, TableInfo.Column> _columnsStatInfo = new HashMap<String, TableInfo.Column>(8);
        _columnsStatInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatInfo.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatInfo.put("serviceTag", new TableInfo.Column("serviceTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatInfo.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatInfo.put("dimension", new TableInfo.Column("dimension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatInfo.put("statObj", new TableInfo.Column("statObj", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatInfo.put("statMethod", new TableInfo.Column("statMethod", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatInfo.put("statValue", new TableInfo.Column("statValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStatInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStatInfo = new TableInfo("stat_info", _columnsStatInfo, _foreignKeysStatInfo, _indicesStatInfo);
        final TableInfo _existingStatInfo = TableInfo.read(db, "stat_info");
        // Any difference in a column's name, type, nullability or key position fails the open.
        // Both layouts go into the message so the difference can be seen.
        if (!_infoStatInfo.equals(_existingStatInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "stat_info(com.hihonor.hm.common.report.db.entity.StatInfo).\n"
                  + " Expected:\n" + _infoStatInfo + "\n"
                  + " Found:\n" + _existingStatInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "36001b917cfe3de04b3cb0581ecdb941", "17b6fe205748f4c5c0e71b894dc230d6");
    // The file name comes from the configuration, which getInstance fills with hm_report_stat.db.
    // The delegate above becomes the helper's callback.
    final SupportSQLiteOpenHelper.Configuration.Builder _configBuilder = SupportSQLiteOpenHelper.Configuration.Companion.builder(configuration.context);
    _configBuilder.name(configuration.name);
    _configBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _configBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only stat_info is watched for changes; there are no shadow or view tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "stat_info");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete, the checkpoint and VACUUM below
    // do disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `stat_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction even when the delete failed. The FULL checkpoint writes the WAL
      // back into the database file. VACUUM runs only when no outer transaction is still open,
      // because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(StatConverters.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public StatDao statDao() {
    // The fast path skips locking once the DAO exists. The second check under the lock keeps two
    // threads from each creating one.
    if (statDaoImpl != null) {
      return statDaoImpl;
    } else {
      synchronized(this) {
        if(statDaoImpl == null) {
          statDaoImpl = new StatInfoDaoImpl(this);
        }
        return statDaoImpl;
      }
    }
  }
}
