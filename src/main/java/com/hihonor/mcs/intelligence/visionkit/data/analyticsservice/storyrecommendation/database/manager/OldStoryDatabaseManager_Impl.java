/*
 * Defines the Room database behind OldStoryDatabaseManager. It holds twelve tables of face,
 * person, photo, label, social-group and story-result data, and it handles creating them, dropping
 * them, checking their schema and wiping them in bulk. createOpenHelper wraps a RoomOpenHelper
 * delegate around the configured SQLite helper factory, so table creation, destructive drops, open
 * hooks and schema validation all run through that delegate as the file is opened or migrated. The
 * same twelve table names appear in clearAllTables, createInvalidationTracker, createAllTables,
 * dropAllTables and onValidateSchema. The delegate reads mCallbacks and writes mDatabase on the
 * enclosing RoomDatabase.
 */
package com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.appcompat.view.menu.a_2;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.Index;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Supplies the three hooks RoomDatabase needs: a bulk delete, an invalidation tracker over the
 * twelve tables, and the open helper that creates, drops and checks them.
 */
public final class OldStoryDatabaseManager_Impl extends OldStoryDatabaseManager {
    /**
     * Empties every table but keeps the schema, then compacts the file. Room's assertNotMainThread
     * throws if this is called on the main thread while main-thread queries are not allowed.
     */
    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        // The writable handle is taken before the transaction starts, so the finally block can
        // still use it for the checkpoint and VACUUM after the transaction has ended.
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // All twelve deletes share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, leaving every
            // table as it was.
            super.beginTransaction();
            // Every foreign-key set built in onValidateSchema is empty, so no delete can be
            // blocked by a reference and the order of these statements carries no constraint.
            writableDatabase.execSQL("DELETE FROM `Face`");
            writableDatabase.execSQL("DELETE FROM `FaceTagInfo`");
            writableDatabase.execSQL("DELETE FROM `Label`");
            writableDatabase.execSQL("DELETE FROM `Person`");
            writableDatabase.execSQL("DELETE FROM `PersonRelation`");
            writableDatabase.execSQL("DELETE FROM `PersonConcurrent`");
            writableDatabase.execSQL("DELETE FROM `PhotoBehaviorData`");
            writableDatabase.execSQL("DELETE FROM `PhotoData`");
            writableDatabase.execSQL("DELETE FROM `PhotoLabelConnect`");
            writableDatabase.execSQL("DELETE FROM `SocialGroup`");
            writableDatabase.execSQL("DELETE FROM `StoryItemResult`");
            writableDatabase.execSQL("DELETE FROM `CentralPerson`");
            // Reached only when none of the twelve deletes threw, so the transaction is marked for
            // commit.
            super.setTransactionSuccessful();
        } finally {
            // Ends the transaction on both paths. It commits when marked successful and otherwise
            // rolls back.
            super.endTransaction();
            // A FULL WAL checkpoint copies logged pages back into the main file before VACUUM
            // rebuilds it. The returned cursor is closed at once because only the side effect is
            // wanted.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller already held an outer
            // transaction, endTransaction leaves it open and compaction is skipped: the rows are
            // deleted but the file is not shrunk.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    /**
     * Registers the twelve table names for change tracking. The first empty map says no table has
     * an FTS shadow table, and the second says no views depend on these tables. A table left out
     * of this list is not tracked.
     */
    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "Face", "FaceTagInfo", "Label", "Person", "PersonRelation", "PersonConcurrent", "PhotoBehaviorData", "PhotoData", "PhotoLabelConnect", "SocialGroup", "StoryItemResult", "CentralPerson");
    }

    /**
     * Builds the lifecycle delegate and wraps it in a RoomOpenHelper along with the identity hash
     * and the legacy hash. It then asks the configured factory for the real helper, with that
     * RoomOpenHelper as its callback.
     */
    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to Delegate is the schema version, which the helper compares with the
        // file's stored version to choose between create, migrate and destructive recreate. The
        // first hash passed after the delegate must equal the one inserted in createAllTables, or
        // an existing file fails Room's identity check on open.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new Delegate(1) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase supportDatabase) {
                // Face's `_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL` is the column validated
                // below as Column("_id", "INTEGER", true, 1, ...): not-null, at key position 1.
                a_2.h(supportDatabase, "CREATE TABLE IF NOT EXISTS `Face` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `localFaceId` INTEGER NOT NULL, `conf` REAL NOT NULL, `coordinateX` REAL NOT NULL, `coordinateY` REAL NOT NULL, `height` REAL NOT NULL, `width` REAL NOT NULL, `gender` INTEGER NOT NULL, `age` INTEGER NOT NULL, `tagId` TEXT, `portraitScore` REAL NOT NULL)", "CREATE INDEX IF NOT EXISTS `index_Face_hash` ON `Face` (`hash`)", "CREATE TABLE IF NOT EXISTS `FaceTagInfo` (`tagId` TEXT NOT NULL, `groupTag` TEXT, `relation` TEXT, `name` TEXT, PRIMARY KEY(`tagId`))", "CREATE TABLE IF NOT EXISTS `Label` (`labelId` INTEGER NOT NULL, `labelType` INTEGER NOT NULL, `edit` INTEGER NOT NULL, `share` INTEGER NOT NULL, `expoEffective` INTEGER NOT NULL, `enlarge` INTEGER NOT NULL, `fav` INTEGER NOT NULL, PRIMARY KEY(`labelId`))");
                // PersonConcurrent uses a two-column primary key, which validation records as
                // position 1 for sourcePerson and position 2 for targetPerson.
                a_2.h(supportDatabase, "CREATE TABLE IF NOT EXISTS `Person` (`tagId` TEXT NOT NULL, `gender` TEXT, `age` REAL NOT NULL, `ageUpdateTime` INTEGER NOT NULL, `totalNum` INTEGER NOT NULL, `relation` TEXT, `hourDistribution` TEXT, `cityDistribution` TEXT, PRIMARY KEY(`tagId`))", "CREATE TABLE IF NOT EXISTS `PersonRelation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `source` TEXT NOT NULL, `target` TEXT NOT NULL, `close` REAL NOT NULL)", "CREATE INDEX IF NOT EXISTS `index_PersonRelation_source_target` ON `PersonRelation` (`source`, `target`)", "CREATE TABLE IF NOT EXISTS `PersonConcurrent` (`sourcePerson` TEXT NOT NULL, `targetPerson` TEXT NOT NULL, `concurrentNum` INTEGER NOT NULL, `hourDistribution` TEXT, `faceDistance` REAL NOT NULL, `cityDistribution` TEXT, PRIMARY KEY(`sourcePerson`, `targetPerson`))");
                a_2.h(supportDatabase, "CREATE TABLE IF NOT EXISTS `PhotoBehaviorData` (`localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `edit` INTEGER NOT NULL, `share` INTEGER NOT NULL, `expo` INTEGER NOT NULL, `expoEffective` INTEGER NOT NULL, `enlarge` INTEGER NOT NULL, `lastExpo` INTEGER NOT NULL, `isFav` INTEGER NOT NULL, `beautyScore` REAL NOT NULL, PRIMARY KEY(`hash`))", "CREATE TABLE IF NOT EXISTS `PhotoData` (`localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `userId` TEXT, `mimeType` TEXT, `dateTaken` INTEGER NOT NULL, `isFront` INTEGER, `locationKey` INTEGER NOT NULL, `bucketDisplayName` TEXT, `holiday` INTEGER NOT NULL, `beautyScore` REAL NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `city` TEXT, `country` TEXT, `isHome` INTEGER, `isCompany` INTEGER, `isHomeCity` INTEGER, `aoiName` TEXT, `aoiId` INTEGER NOT NULL, `aoiLevel1` INTEGER NOT NULL, `aoiLevel2` INTEGER NOT NULL, `aoiLevel3` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `vector` TEXT, `extra` TEXT, PRIMARY KEY(`hash`))", "CREATE TABLE IF NOT EXISTS `PhotoLabelConnect` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `labelId` INTEGER NOT NULL, `conf` REAL NOT NULL)", "CREATE INDEX IF NOT EXISTS `index_PhotoLabelConnect_hash` ON `PhotoLabelConnect` (`hash`)");
                // room_master_table is created alongside the data tables, so the identity row
                // below can be written in the same pass.
                a_2.h(supportDatabase, "CREATE TABLE IF NOT EXISTS `SocialGroup` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupType` TEXT, `closure` REAL NOT NULL, `tageIds` TEXT, `coreTagId` TEXT)", "CREATE TABLE IF NOT EXISTS `StoryItemResult` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `resultId` TEXT NOT NULL, `storyType` TEXT, `photoId` TEXT, `photoPath` TEXT, `title` TEXT, `coverId` TEXT, `coverPath` TEXT, `isRecommendation` TEXT, `storageTime` INTEGER NOT NULL, `localeCountry` TEXT, `localeLanguage` TEXT, `titleVariable` TEXT)", "CREATE TABLE IF NOT EXISTS `CentralPerson` (`tagId` TEXT NOT NULL, `centralPersonRank` REAL NOT NULL, PRIMARY KEY(`tagId`))", "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one row at this fixed id even if the statement
                // runs again. The hash literal must stay identical to the first hash given to
                // RoomOpenHelper.
                supportDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3bdb8e8fec414dfffd0b70be4135bf6a')");
            }

            // Drops all twelve tables in three batches. Room uses this for a destructive recreate
            // and then calls createAllTables again. IF EXISTS lets it succeed on a file that lacks
            // some of the tables.
            @Override
            public final void dropAllTables(SupportSQLiteDatabase supportDatabase) {
                a_2.h(supportDatabase, "DROP TABLE IF EXISTS `Face`", "DROP TABLE IF EXISTS `FaceTagInfo`", "DROP TABLE IF EXISTS `Label`", "DROP TABLE IF EXISTS `Person`");
                a_2.h(supportDatabase, "DROP TABLE IF EXISTS `PersonRelation`", "DROP TABLE IF EXISTS `PersonConcurrent`", "DROP TABLE IF EXISTS `PhotoBehaviorData`", "DROP TABLE IF EXISTS `PhotoData`");
                a_2.h(supportDatabase, "DROP TABLE IF EXISTS `PhotoLabelConnect`", "DROP TABLE IF EXISTS `SocialGroup`", "DROP TABLE IF EXISTS `StoryItemResult`", "DROP TABLE IF EXISTS `CentralPerson`");
                // The enclosing instance is fetched because the callback list belongs to the
                // database, not to this delegate.
                OldStoryDatabaseManager_Impl oldStoryDatabaseManager_Impl = OldStoryDatabaseManager_Impl.this;
                // mCallbacks is null when no callbacks were registered, so each of these loops is
                // guarded. The size is read once and each callback is invoked in list order.
                if (oldStoryDatabaseManager_Impl.mCallbacks != null) {
                    int size = oldStoryDatabaseManager_Impl.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) oldStoryDatabaseManager_Impl.mCallbacks.get(i)).onDestructiveMigration(supportDatabase);
                    }
                }
            }

            // Runs after createAllTables on a new file and only forwards the event to the
            // registered callbacks.
            @Override
            protected final void onCreate(SupportSQLiteDatabase supportDatabase) {
                OldStoryDatabaseManager_Impl oldStoryDatabaseManager_Impl = OldStoryDatabaseManager_Impl.this;
                if (oldStoryDatabaseManager_Impl.mCallbacks != null) {
                    int size = oldStoryDatabaseManager_Impl.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) oldStoryDatabaseManager_Impl.mCallbacks.get(i)).onCreate(supportDatabase);
                    }
                }
            }

            // Runs on every open, after creation or migration has finished.
            @Override
            public final void onOpen(SupportSQLiteDatabase supportDatabase) {
                OldStoryDatabaseManager_Impl oldStoryDatabaseManager_Impl = OldStoryDatabaseManager_Impl.this;
                // mDatabase is assigned before invalidation tracking is set up and before any
                // callback runs, so callbacks receive a connection already wired for change
                // tracking.
                oldStoryDatabaseManager_Impl.mDatabase = supportDatabase;
                // Sets up change tracking on this connection before any callback can write through
                // it.
                oldStoryDatabaseManager_Impl.internalInitInvalidationTracker(supportDatabase);
                if (oldStoryDatabaseManager_Impl.mCallbacks != null) {
                    int size = oldStoryDatabaseManager_Impl.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) oldStoryDatabaseManager_Impl.mCallbacks.get(i)).onOpen(supportDatabase);
                    }
                }
            }

            // No FTS tables exist here, since the shadow-table map in createInvalidationTracker is
            // empty, so nothing needs rebuilding after a migration.
            @Override
            public final void onPostMigrate(SupportSQLiteDatabase supportDatabase) {
            }

            // Removes any FTS sync triggers before migrations run, so those triggers cannot fire
            // while migration steps alter tables.
            @Override
            public final void onPreMigrate(SupportSQLiteDatabase supportDatabase) {
                DBUtil.dropFtsSyncTriggers(supportDatabase);
            }

            // Builds the expected TableInfo for each table, reads the actual one from the file
            // with TableInfo.read, and returns a failed result at the first mismatch. The result
            // names that table and its entity class and shows the expected and found schemas;
            // tables after it are not checked. Room checks this result after migrations, and a
            // failure stops the open with that message.
            @Override
            protected final ValidationResult onValidateSchema(SupportSQLiteDatabase supportDatabase) {
                // The capacity 14 matches Face's column count; it sizes the map only and does not
                // affect the comparison. Column arguments are name, declared type, not-null,
                // primary-key position (0 when the column is not in the key), default value (null
                // throughout) and origin.
                HashMap hashMap = new HashMap(14);
                hashMap.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
                hashMap.put("localId", new Column("localId", "TEXT", false, 0, null, 1));
                hashMap.put("hash", new Column("hash", "TEXT", true, 0, null, 1));
                hashMap.put("path", new Column("path", "TEXT", false, 0, null, 1));
                hashMap.put("localFaceId", new Column("localFaceId", "INTEGER", true, 0, null, 1));
                hashMap.put("conf", new Column("conf", "REAL", true, 0, null, 1));
                hashMap.put("coordinateX", new Column("coordinateX", "REAL", true, 0, null, 1));
                hashMap.put("coordinateY", new Column("coordinateY", "REAL", true, 0, null, 1));
                hashMap.put("height", new Column("height", "REAL", true, 0, null, 1));
                hashMap.put("width", new Column("width", "REAL", true, 0, null, 1));
                hashMap.put("gender", new Column("gender", "INTEGER", true, 0, null, 1));
                hashMap.put("age", new Column("age", "INTEGER", true, 0, null, 1));
                hashMap.put("tagId", new Column("tagId", "TEXT", false, 0, null, 1));
                hashMap.put("portraitScore", new Column("portraitScore", "REAL", true, 0, null, 1));
                // The first set holds foreign keys (none) and the second holds indices. The Index
                // entry records index_Face_hash as non-unique on hash, matching the CREATE INDEX
                // above.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new Index("index_Face_hash", false, Arrays.asList("hash")));
                // TableInfo equality compares name, columns, foreign keys and indices. A column
                // present in the CREATE statement but absent here, or the reverse, fails this
                // check.
                TableInfo tableInfo = new TableInfo("Face", hashMap, hashSet, hashSet2);
                TableInfo tableInfo2 = TableInfo.read(supportDatabase, "Face");
                if (!tableInfo.equals(tableInfo2)) {
                    // The class name in the message points to the entity that maps this table,
                    // which is where a schema mismatch should be traced.
                    return new ValidationResult(false, androidx.appcompat.widget.a_2.f("Face(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.FaceDbDeprecated).\n Expected:\n", tableInfo, "\n Found:\n", tableInfo2));
                }
                // FaceTagInfo is keyed by its text tagId alone, so tagId is not-null at key
                // position 1 and the other three columns are nullable.
                HashMap hashMap2 = new HashMap(4);
                hashMap2.put("tagId", new Column("tagId", "TEXT", true, 1, null, 1));
                hashMap2.put("groupTag", new Column("groupTag", "TEXT", false, 0, null, 1));
                hashMap2.put("relation", new Column("relation", "TEXT", false, 0, null, 1));
                hashMap2.put("name", new Column("name", "TEXT", false, 0, null, 1));
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(0);
                TableInfo tableInfo3 = new TableInfo("FaceTagInfo", hashMap2, hashSet3, hashSet4);
                TableInfo tableInfo4 = TableInfo.read(supportDatabase, "FaceTagInfo");
                if (!tableInfo3.equals(tableInfo4)) {
                    return new ValidationResult(false, androidx.appcompat.widget.a_2.f("FaceTagInfo(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.FaceTagInfoDb).\n Expected:\n", tableInfo3, "\n Found:\n", tableInfo4));
                }
                // Label is keyed by labelId, and all seven of its columns are not-null INTEGER.
                HashMap hashMap3 = new HashMap(7);
                hashMap3.put("labelId", new Column("labelId", "INTEGER", true, 1, null, 1));
                hashMap3.put("labelType", new Column("labelType", "INTEGER", true, 0, null, 1));
                hashMap3.put("edit", new Column("edit", "INTEGER", true, 0, null, 1));
                hashMap3.put("share", new Column("share", "INTEGER", true, 0, null, 1));
                hashMap3.put("expoEffective", new Column("expoEffective", "INTEGER", true, 0, null, 1));
                hashMap3.put("enlarge", new Column("enlarge", "INTEGER", true, 0, null, 1));
                hashMap3.put("fav", new Column("fav", "INTEGER", true, 0, null, 1));
                HashSet hashSet5 = new HashSet(0);
                HashSet hashSet6 = new HashSet(0);
                TableInfo tableInfo5 = new TableInfo("Label", hashMap3, hashSet5, hashSet6);
                TableInfo tableInfo6 = TableInfo.read(supportDatabase, "Label");
                if (!tableInfo5.equals(tableInfo6)) {
                    return new ValidationResult(false, androidx.appcompat.widget.a_2.f("Label(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.LabelDb).\n Expected:\n", tableInfo5, "\n Found:\n", tableInfo6));
                }
                // Person stores gender as nullable TEXT and age as REAL, whereas Face uses INTEGER
                // for both. Each table is checked only against its own map, so a shared column
                // name does not imply a shared type.
                HashMap hashMap4 = new HashMap(8);
                hashMap4.put("tagId", new Column("tagId", "TEXT", true, 1, null, 1));
                hashMap4.put("gender", new Column("gender", "TEXT", false, 0, null, 1));
                hashMap4.put("age", new Column("age", "REAL", true, 0, null, 1));
                hashMap4.put("ageUpdateTime", new Column("ageUpdateTime", "INTEGER", true, 0, null, 1));
                hashMap4.put("totalNum", new Column("totalNum", "INTEGER", true, 0, null, 1));
                hashMap4.put("relation", new Column("relation", "TEXT", false, 0, null, 1));
                hashMap4.put("hourDistribution", new Column("hourDistribution", "TEXT", false, 0, null, 1));
                hashMap4.put("cityDistribution", new Column("cityDistribution", "TEXT", false, 0, null, 1));
                HashSet hashSet7 = new HashSet(0);
                HashSet hashSet8 = new HashSet(0);
                TableInfo tableInfo7 = new TableInfo("Person", hashMap4, hashSet7, hashSet8);
                TableInfo tableInfo8 = TableInfo.read(supportDatabase, "Person");
                if (!tableInfo7.equals(tableInfo8)) {
                    return new ValidationResult(false, androidx.appcompat.widget.a_2.f("Person(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonDb).\n Expected:\n", tableInfo7, "\n Found:\n", tableInfo8));
                }
                // The index lists source and then target. The column order in Arrays.asList must
                // match the CREATE INDEX, or the indices compare unequal.
                HashMap hashMap5 = new HashMap(4);
                hashMap5.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
                hashMap5.put("source", new Column("source", "TEXT", true, 0, null, 1));
                hashMap5.put("target", new Column("target", "TEXT", true, 0, null, 1));
                hashMap5.put("close", new Column("close", "REAL", true, 0, null, 1));
                HashSet hashSet9 = new HashSet(0);
                HashSet hashSet10 = new HashSet(1);
                hashSet10.add(new Index("index_PersonRelation_source_target", false, Arrays.asList("source", "target")));
                TableInfo tableInfo9 = new TableInfo("PersonRelation", hashMap5, hashSet9, hashSet10);
                TableInfo tableInfo10 = TableInfo.read(supportDatabase, "PersonRelation");
                if (!tableInfo9.equals(tableInfo10)) {
                    return new ValidationResult(false, androidx.appcompat.widget.a_2.f("PersonRelation(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonRelationDbDeprecated).\n Expected:\n", tableInfo9, "\n Found:\n", tableInfo10));
                }
                // The composite key shows up as targetPerson at position 2. Writing 1 for both key
                // columns, or 0 for either, would fail the comparison against PRIMARY
                // KEY(`sourcePerson`, `targetPerson`).
                HashMap hashMap6 = new HashMap(6);
                hashMap6.put("sourcePerson", new Column("sourcePerson", "TEXT", true, 1, null, 1));
                hashMap6.put("targetPerson", new Column("targetPerson", "TEXT", true, 2, null, 1));
                hashMap6.put("concurrentNum", new Column("concurrentNum", "INTEGER", true, 0, null, 1));
                hashMap6.put("hourDistribution", new Column("hourDistribution", "TEXT", false, 0, null, 1));
                hashMap6.put("faceDistance", new Column("faceDistance", "REAL", true, 0, null, 1));
                hashMap6.put("cityDistribution", new Column("cityDistribution", "TEXT", false, 0, null, 1));
                HashSet hashSet11 = new HashSet(0);
                HashSet hashSet12 = new HashSet(0);
                TableInfo tableInfo11 = new TableInfo("PersonConcurrent", hashMap6, hashSet11, hashSet12);
                TableInfo tableInfo12 = TableInfo.read(supportDatabase, "PersonConcurrent");
                if (!tableInfo11.equals(tableInfo12)) {
                    return new ValidationResult(false, androidx.appcompat.widget.a_2.f("PersonConcurrent(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonConcurrentDb).\n Expected:\n", tableInfo11, "\n Found:\n", tableInfo12));
                }
                // PhotoBehaviorData is keyed by hash at position 1, while localId and path may be
                // null.
                HashMap hashMap7 = new HashMap(11);
                hashMap7.put("localId", new Column("localId", "TEXT", false, 0, null, 1));
                hashMap7.put("hash", new Column("hash", "TEXT", true, 1, null, 1));
                hashMap7.put("path", new Column("path", "TEXT", false, 0, null, 1));
                hashMap7.put("edit", new Column("edit", "INTEGER", true, 0, null, 1));
                hashMap7.put("share", new Column("share", "INTEGER", true, 0, null, 1));
                hashMap7.put("expo", new Column("expo", "INTEGER", true, 0, null, 1));
                hashMap7.put("expoEffective", new Column("expoEffective", "INTEGER", true, 0, null, 1));
                hashMap7.put("enlarge", new Column("enlarge", "INTEGER", true, 0, null, 1));
                hashMap7.put("lastExpo", new Column("lastExpo", "INTEGER", true, 0, null, 1));
                hashMap7.put("isFav", new Column("isFav", "INTEGER", true, 0, null, 1));
                hashMap7.put("beautyScore", new Column("beautyScore", "REAL", true, 0, null, 1));
                HashSet hashSet13 = new HashSet(0);
                HashSet hashSet14 = new HashSet(0);
                TableInfo tableInfo13 = new TableInfo("PhotoBehaviorData", hashMap7, hashSet13, hashSet14);
                TableInfo tableInfo14 = TableInfo.read(supportDatabase, "PhotoBehaviorData");
                if (!tableInfo13.equals(tableInfo14)) {
                    return new ValidationResult(false, androidx.appcompat.widget.a_2.f("PhotoBehaviorData(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PhotoBehaviorDataDb).\n Expected:\n", tableInfo13, "\n Found:\n", tableInfo14));
                }
                // PhotoData has 27 columns. isFront, isHome, isCompany and isHomeCity are nullable
                // INTEGER while the other INTEGER columns are NOT NULL, and this nullability is
                // part of the comparison.
                HashMap hashMap8 = new HashMap(27);
                hashMap8.put("localId", new Column("localId", "TEXT", false, 0, null, 1));
                hashMap8.put("hash", new Column("hash", "TEXT", true, 1, null, 1));
                hashMap8.put("path", new Column("path", "TEXT", false, 0, null, 1));
                hashMap8.put("userId", new Column("userId", "TEXT", false, 0, null, 1));
                hashMap8.put("mimeType", new Column("mimeType", "TEXT", false, 0, null, 1));
                hashMap8.put("dateTaken", new Column("dateTaken", "INTEGER", true, 0, null, 1));
                hashMap8.put("isFront", new Column("isFront", "INTEGER", false, 0, null, 1));
                hashMap8.put("locationKey", new Column("locationKey", "INTEGER", true, 0, null, 1));
                hashMap8.put("bucketDisplayName", new Column("bucketDisplayName", "TEXT", false, 0, null, 1));
                hashMap8.put("holiday", new Column("holiday", "INTEGER", true, 0, null, 1));
                hashMap8.put("beautyScore", new Column("beautyScore", "REAL", true, 0, null, 1));
                hashMap8.put("lat", new Column("lat", "REAL", true, 0, null, 1));
                hashMap8.put("lon", new Column("lon", "REAL", true, 0, null, 1));
                hashMap8.put("city", new Column("city", "TEXT", false, 0, null, 1));
                hashMap8.put("country", new Column("country", "TEXT", false, 0, null, 1));
                hashMap8.put("isHome", new Column("isHome", "INTEGER", false, 0, null, 1));
                hashMap8.put("isCompany", new Column("isCompany", "INTEGER", false, 0, null, 1));
                hashMap8.put("isHomeCity", new Column("isHomeCity", "INTEGER", false, 0, null, 1));
                hashMap8.put("aoiName", new Column("aoiName", "TEXT", false, 0, null, 1));
                hashMap8.put("aoiId", new Column("aoiId", "INTEGER", true, 0, null, 1));
                hashMap8.put("aoiLevel1", new Column("aoiLevel1", "INTEGER", true, 0, null, 1));
                hashMap8.put("aoiLevel2", new Column("aoiLevel2", "INTEGER", true, 0, null, 1));
                hashMap8.put("aoiLevel3", new Column("aoiLevel3", "INTEGER", true, 0, null, 1));
                hashMap8.put("width", new Column("width", "INTEGER", true, 0, null, 1));
                hashMap8.put("height", new Column("height", "INTEGER", true, 0, null, 1));
                hashMap8.put("vector", new Column("vector", "TEXT", false, 0, null, 1));
                hashMap8.put("extra", new Column("extra", "TEXT", false, 0, null, 1));
                HashSet hashSet15 = new HashSet(0);
                HashSet hashSet16 = new HashSet(0);
                TableInfo tableInfo15 = new TableInfo("PhotoData", hashMap8, hashSet15, hashSet16);
                TableInfo tableInfo16 = TableInfo.read(supportDatabase, "PhotoData");
                if (!tableInfo15.equals(tableInfo16)) {
                    return new ValidationResult(false, androidx.appcompat.widget.a_2.f("PhotoData(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PhotoDataDb).\n Expected:\n", tableInfo15, "\n Found:\n", tableInfo16));
                }
                // PhotoLabelConnect uses a surrogate _id key and a non-unique hash index, so one
                // hash can carry several label rows.
                HashMap hashMap9 = new HashMap(6);
                hashMap9.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
                hashMap9.put("localId", new Column("localId", "TEXT", false, 0, null, 1));
                hashMap9.put("hash", new Column("hash", "TEXT", true, 0, null, 1));
                hashMap9.put("path", new Column("path", "TEXT", false, 0, null, 1));
                hashMap9.put("labelId", new Column("labelId", "INTEGER", true, 0, null, 1));
                hashMap9.put("conf", new Column("conf", "REAL", true, 0, null, 1));
                HashSet hashSet17 = new HashSet(0);
                HashSet hashSet18 = new HashSet(1);
                hashSet18.add(new Index("index_PhotoLabelConnect_hash", false, Arrays.asList("hash")));
                TableInfo tableInfo17 = new TableInfo("PhotoLabelConnect", hashMap9, hashSet17, hashSet18);
                TableInfo tableInfo18 = TableInfo.read(supportDatabase, "PhotoLabelConnect");
                if (!tableInfo17.equals(tableInfo18)) {
                    return new ValidationResult(false, androidx.appcompat.widget.a_2.f("PhotoLabelConnect(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PhotoLabelConnectDbDeprecated).\n Expected:\n", tableInfo17, "\n Found:\n", tableInfo18));
                }
                // The column name tageIds must be spelled identically here and in the CREATE
                // statement for the tables to compare equal.
                HashMap hashMap10 = new HashMap(5);
                hashMap10.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
                hashMap10.put("groupType", new Column("groupType", "TEXT", false, 0, null, 1));
                hashMap10.put("closure", new Column("closure", "REAL", true, 0, null, 1));
                hashMap10.put("tageIds", new Column("tageIds", "TEXT", false, 0, null, 1));
                hashMap10.put("coreTagId", new Column("coreTagId", "TEXT", false, 0, null, 1));
                HashSet hashSet19 = new HashSet(0);
                HashSet hashSet20 = new HashSet(0);
                TableInfo tableInfo19 = new TableInfo("SocialGroup", hashMap10, hashSet19, hashSet20);
                TableInfo tableInfo20 = TableInfo.read(supportDatabase, "SocialGroup");
                if (!tableInfo19.equals(tableInfo20)) {
                    return new ValidationResult(false, androidx.appcompat.widget.a_2.f("SocialGroup(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.SocialGroupDb).\n Expected:\n", tableInfo19, "\n Found:\n", tableInfo20));
                }
                // resultId is NOT NULL but is neither unique nor indexed; only _id is the key.
                HashMap hashMap11 = new HashMap(13);
                hashMap11.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
                hashMap11.put("resultId", new Column("resultId", "TEXT", true, 0, null, 1));
                hashMap11.put("storyType", new Column("storyType", "TEXT", false, 0, null, 1));
                hashMap11.put("photoId", new Column("photoId", "TEXT", false, 0, null, 1));
                hashMap11.put("photoPath", new Column("photoPath", "TEXT", false, 0, null, 1));
                hashMap11.put("title", new Column("title", "TEXT", false, 0, null, 1));
                hashMap11.put("coverId", new Column("coverId", "TEXT", false, 0, null, 1));
                hashMap11.put("coverPath", new Column("coverPath", "TEXT", false, 0, null, 1));
                hashMap11.put("isRecommendation", new Column("isRecommendation", "TEXT", false, 0, null, 1));
                hashMap11.put("storageTime", new Column("storageTime", "INTEGER", true, 0, null, 1));
                hashMap11.put("localeCountry", new Column("localeCountry", "TEXT", false, 0, null, 1));
                hashMap11.put("localeLanguage", new Column("localeLanguage", "TEXT", false, 0, null, 1));
                hashMap11.put("titleVariable", new Column("titleVariable", "TEXT", false, 0, null, 1));
                HashSet hashSet21 = new HashSet(0);
                HashSet hashSet22 = new HashSet(0);
                TableInfo tableInfo21 = new TableInfo("StoryItemResult", hashMap11, hashSet21, hashSet22);
                TableInfo tableInfo22 = TableInfo.read(supportDatabase, "StoryItemResult");
                if (!tableInfo21.equals(tableInfo22)) {
                    return new ValidationResult(false, androidx.appcompat.widget.a_2.f("StoryItemResult(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.StoryItemResultDb).\n Expected:\n", tableInfo21, "\n Found:\n", tableInfo22));
                }
                // CentralPerson is checked last, so its mismatch is reported only when the other
                // eleven tables already match.
                HashMap hashMap12 = new HashMap(2);
                hashMap12.put("tagId", new Column("tagId", "TEXT", true, 1, null, 1));
                hashMap12.put("centralPersonRank", new Column("centralPersonRank", "REAL", true, 0, null, 1));
                HashSet hashSet23 = new HashSet(0);
                HashSet hashSet24 = new HashSet(0);
                TableInfo tableInfo23 = new TableInfo("CentralPerson", hashMap12, hashSet23, hashSet24);
                TableInfo tableInfo24 = TableInfo.read(supportDatabase, "CentralPerson");
                if (!tableInfo23.equals(tableInfo24)) {
                    return new ValidationResult(false, androidx.appcompat.widget.a_2.f("CentralPerson(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.CentralPersonDb).\n Expected:\n", tableInfo23, "\n Found:\n", tableInfo24));
                }
                // Reached only when all twelve tables matched, so the success result carries no
                // message.
                return new ValidationResult(true, null);
            }
        }, "3bdb8e8fec414dfffd0b70be4135bf6a", "159e51f6419b8b3ac030f4ed7ba0883e");
        // The builder takes its context from the configuration. On Android, a null
        // configuration.name opens an in-memory database rather than a file.
        SupportSQLiteOpenHelper.Configuration.Builder builderCreateBuilder = SupportSQLiteOpenHelper.Configuration.BuilderProvider.createBuilder(configuration.context);
        builderCreateBuilder.name(configuration.name);
        // Registering openHelper as the callback routes open, create, upgrade and downgrade events
        // through RoomOpenHelper to the delegate above.
        builderCreateBuilder.callback(openHelper);
        // The factory set in the configuration builds the helper object; this method only supplies
        // the configuration that factory needs.
        return configuration.sqliteOpenHelperFactory.create(builderCreateBuilder.build());
    }
}
