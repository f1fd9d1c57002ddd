/*
 * Implements the abstract wallpaper database on the Room runtime. createOpenHelper wires a
 * RoomOpenHelper delegate that creates or drops the WallPaper table, runs registered callbacks,
 * and checks on open that the on-disk schema matches the expected columns and unique index.
 * createInvalidationTracker lets observers hear about changes to WallPaper, and clearAllTables
 * empties the table and reclaims file space. The delegate version, the identity hash and the table
 * definition must all stay in step with the @Database declaration and WallPaperEntity.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.imagerecommender.database;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WallpaperTableDataManager_Impl extends WallpaperTableDataManager {
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 passed to the delegate is the schema version and must equal the version in the
        // @Database annotation, or Room treats the file as needing migration.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // hash is the primary key, so a row is identified by its hash string, while
                // mLibraryId is a plain non-null integer column. Nullable TEXT columns carry no
                // NOT NULL constraint.
                db.execSQL("CREATE TABLE IF NOT EXISTS `WallPaper` (`mLibraryId` INTEGER NOT NULL, `localId` TEXT NOT NULL, `hash` TEXT NOT NULL, `path` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `clarity` REAL NOT NULL, `aestheticScore` REAL NOT NULL, `categoryIds` TEXT, `subLabelIds` TEXT, `transformation` INTEGER NOT NULL, `isFiltered` INTEGER NOT NULL, `isAnalysisComplete` INTEGER NOT NULL, `analysisTimeStamp` INTEGER NOT NULL, `engineVersion` INTEGER NOT NULL, `filterConfigCheckSum` TEXT, `compConfigCheckSum` TEXT, `dofCompResultInFoldState` TEXT, `dofCompLabelInFoldState` TEXT, `dofCompClipVtrInFoldState` TEXT, `dofCompResultInUnFoldState` TEXT, `dofCompLabelInUnFoldState` TEXT, `dofCompClipVtrInUnFoldState` TEXT, `nDofCompResultInFoldState` TEXT, `nDofCompLabelInFoldState` TEXT, `nDofCompClipVtrInFoldState` TEXT, `nDofCompResultInUnFoldState` TEXT, `nDofCompLabelInUnFoldState` TEXT, `nDofCompClipVtrInUnFoldState` TEXT, `reserve1` TEXT, `reserve2` TEXT, `reserve3` TEXT, PRIMARY KEY(`hash`))");
                // The unique index rejects a second row with the same localId, so inserts under
                // the default conflict strategy fail on a duplicate.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_WallPaper_localId` ON `WallPaper` (`localId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 of room_master_table holds the schema identity hash; on open Room
                // compares it with the first hash passed to RoomOpenHelper below, so both literals
                // must change together whenever the schema changes.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '15f7153e6e3b79137c8fa02e488bde49')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs on a destructive migration, after which createAllTables rebuilds the empty
                // table; registered callbacks are told only after the drop.
                db.execSQL("DROP TABLE IF EXISTS `WallPaper`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database reference and the invalidation tracker are set up before user
                // callbacks run, so callbacks already see a ready tracker.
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
                // Removes FTS sync triggers before any migration step so they cannot fire on
                // partially migrated tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Builds the expected schema column by column; each Column holds name, SQL type,
                // non-null flag, primary-key position (0 for none) and default value.
                final HashMap<String, TableInfo.Column> _columnsWallPaper = new HashMap<String, TableInfo.Column>(32);
                _columnsWallPaper.put("mLibraryId", new TableInfo.Column("mLibraryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("localId", new TableInfo.Column("localId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Position 1 marks hash as the only primary-key column, matching PRIMARY
                // KEY(`hash`) in the CREATE statement.
                _columnsWallPaper.put("hash", new TableInfo.Column("hash", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("clarity", new TableInfo.Column("clarity", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("aestheticScore", new TableInfo.Column("aestheticScore", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("categoryIds", new TableInfo.Column("categoryIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("subLabelIds", new TableInfo.Column("subLabelIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("transformation", new TableInfo.Column("transformation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("isFiltered", new TableInfo.Column("isFiltered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("isAnalysisComplete", new TableInfo.Column("isAnalysisComplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("analysisTimeStamp", new TableInfo.Column("analysisTimeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("engineVersion", new TableInfo.Column("engineVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("filterConfigCheckSum", new TableInfo.Column("filterConfigCheckSum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("compConfigCheckSum", new TableInfo.Column("compConfigCheckSum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("dofCompResultInFoldState", new TableInfo.Column("dofCompResultInFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("dofCompLabelInFoldState", new TableInfo.Column("dofCompLabelInFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("dofCompClipVtrInFoldState", new TableInfo.Column("dofCompClipVtrInFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("dofCompResultInUnFoldState", new TableInfo.Column("dofCompResultInUnFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("dofCompLabelInUnFoldState", new TableInfo.Column("dofCompLabelInUnFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("dofCompClipVtrInUnFoldState", new TableInfo.Column("dofCompClipVtrInUnFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("nDofCompResultInFoldState", new TableInfo.Column("nDofCompResultInFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("nDofCompLabelInFoldState", new TableInfo.Column("nDofCompLabelInFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("nDofCompClipVtrInFoldState", new TableInfo.Column("nDofCompClipVtrInFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("nDofCompResultInUnFoldState", new TableInfo.Column("nDofCompResultInUnFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("nDofCompLabelInUnFoldState", new TableInfo.Column("nDofCompLabelInUnFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("nDofCompClipVtrInUnFoldState", new TableInfo.Column("nDofCompClipVtrInUnFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("reserve1", new TableInfo.Column("reserve1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("reserve2", new TableInfo.Column("reserve2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("reserve3", new TableInfo.Column("reserve3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWallPaper = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWallPaper = new HashSet<TableInfo.Index>(1);
                // The expected index must have the same name, uniqueness and column list as the
                // one created above, or validation fails.
                _indicesWallPaper.add(new TableInfo.Index("index_WallPaper_localId", true, Arrays.asList("localId")));
                final TableInfo _infoWallPaper = new TableInfo("WallPaper", _columnsWallPaper, _foreignKeysWallPaper, _indicesWallPaper);
                // TableInfo.read inspects the live table, and equals compares the columns, foreign
                // keys and indices against the expected set. Any difference yields a failed result
                // whose message prints both versions for diagnosis.
                final TableInfo _existingWallPaper = TableInfo.read(db, "WallPaper");
                if (!_infoWallPaper.equals(_existingWallPaper)) {
                    return new RoomOpenHelper.ValidationResult(false, "WallPaper(com.hihonor.mcs.intelligence.visionkit.data.processingservice.imagerecommender.database.WallpaperTableData).\n"
                            + " Expected:\n" + _infoWallPaper + "\n"
                            + " Found:\n" + _existingWallPaper);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "15f7153e6e3b79137c8fa02e488bde49", "63dea0152937559fd63f2461482017b5");
        final SupportSQLiteOpenHelper.Configuration.Builder _builder =
                SupportSQLiteOpenHelper.Configuration.Companion.builder(configuration.context);
        _builder.name(configuration.name);
        _builder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteOpenHelperConfiguration = _builder.build();
        // The factory from the configuration creates the actual helper, so the SQLite
        // implementation is chosen by whoever built the configuration and not here.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteOpenHelperConfiguration);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only WallPaper is observed; the empty maps mean no FTS shadow tables and no views depend
        // on it.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables,
                "WallPaper");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, unless main-thread queries were allowed in the
        // configuration.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a Room transaction so the invalidation tracker is notified when
            // the transaction ends.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `WallPaper`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead log back into the main file so the VACUUM
            // below can shrink it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when a caller's outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
