/*
 * Sets up a Room database over twelve tables that hold face, person, label, photo, social-group
 * and story-result data. createOpenHelper gives Room an open helper whose delegate creates the
 * tables and indexes on a new file and drops them during a destructive migration. On every open,
 * that delegate also checks each live table against the expected columns, primary-key positions
 * and unique indexes. An identity hash written into room_master_table at creation lets Room tell
 * whether an existing file was built from this schema. createInvalidationTracker names the same
 * twelve tables for change notification, and clearAllTables empties all of them in one transaction
 * and then compacts the file. A table change must be made the same way in the CREATE statements,
 * the validation maps, the tracker list and the clear list.
 */
package com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.appcompat.view.menu.a_2;
import androidx.appcompat.widget.b_2;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete subclass of StoryDatabaseManager that holds all schema knowledge. Its DDL, validation
 * maps and table lists must stay in step with the entity classes named in the validation messages.
 */
public final class StoryDatabaseManager_Impl extends StoryDatabaseManager {

    /**
     * Room calls this while it builds the database instance. The helper it returns is what every
     * later read and write goes through.
     */
    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The helper is built through the factory taken from the configuration, so any custom
        // SQLite factory set on the builder is used. The context and database name also come from
        // the configuration, and a null name gives an in-memory database. The delegate is declared
        // as version 1. The two hash strings after it are what RoomOpenHelper compares with the
        // row in room_master_table to decide whether the file matches this schema.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.Companion.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            // Runs on a brand-new file, and again after dropAllTables in a destructive migration.
            // Every statement uses IF NOT EXISTS, so meeting a table that already exists does not
            // abort creation.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportDatabase) {
                // Face, FaceTagInfo and Label. The unique index on Face(hash, tagId) rejects a
                // second row with the same pair. Because tagId is nullable and SQLite treats NULLs
                // as distinct in a unique index, many Face rows may still share a hash while their
                // tagId is NULL.
                a_2.h(supportDatabase, "CREATE TABLE IF NOT EXISTS `Face` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `localFaceId` INTEGER NOT NULL, `conf` REAL NOT NULL, `coordinateX` REAL NOT NULL, `coordinateY` REAL NOT NULL, `height` REAL NOT NULL, `width` REAL NOT NULL, `gender` INTEGER NOT NULL, `age` INTEGER NOT NULL, `tagId` TEXT, `portraitScore` REAL NOT NULL)", "CREATE UNIQUE INDEX IF NOT EXISTS `index_Face_hash_tagId` ON `Face` (`hash`, `tagId`)", "CREATE TABLE IF NOT EXISTS `FaceTagInfo` (`tagId` TEXT NOT NULL, `groupTag` TEXT, `relation` TEXT, `name` TEXT, PRIMARY KEY(`tagId`))", "CREATE TABLE IF NOT EXISTS `Label` (`labelId` INTEGER NOT NULL, `labelType` INTEGER NOT NULL, `edit` INTEGER NOT NULL, `share` INTEGER NOT NULL, `expoEffective` INTEGER NOT NULL, `enlarge` INTEGER NOT NULL, `fav` INTEGER NOT NULL, PRIMARY KEY(`labelId`))");
                // Person is keyed by tagId. PersonRelation has an autoincrement id plus a unique
                // (source, target) index, so source A with target B and source B with target A are
                // two separate rows. PersonConcurrent uses the composite key (sourcePerson,
                // targetPerson) instead of a surrogate id.
                a_2.h(supportDatabase, "CREATE TABLE IF NOT EXISTS `Person` (`tagId` TEXT NOT NULL, `gender` TEXT, `age` REAL NOT NULL, `ageUpdateTime` INTEGER NOT NULL, `totalNum` INTEGER NOT NULL, `relation` TEXT, `hourDistribution` TEXT, `cityDistribution` TEXT, PRIMARY KEY(`tagId`))", "CREATE TABLE IF NOT EXISTS `PersonRelation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `source` TEXT NOT NULL, `target` TEXT NOT NULL, `close` REAL NOT NULL)", "CREATE UNIQUE INDEX IF NOT EXISTS `index_PersonRelation_source_target` ON `PersonRelation` (`source`, `target`)", "CREATE TABLE IF NOT EXISTS `PersonConcurrent` (`sourcePerson` TEXT NOT NULL, `targetPerson` TEXT NOT NULL, `concurrentNum` INTEGER NOT NULL, `hourDistribution` TEXT, `faceDistance` REAL NOT NULL, `cityDistribution` TEXT, PRIMARY KEY(`sourcePerson`, `targetPerson`))");
                // PhotoBehaviorData and PhotoData both use hash as their primary key, so each
                // table holds one row per hash. PhotoLabelConnect links a hash to a labelId, and
                // the unique index on that pair allows at most one conf value per photo and label.
                a_2.h(supportDatabase, "CREATE TABLE IF NOT EXISTS `PhotoBehaviorData` (`localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `edit` INTEGER NOT NULL, `share` INTEGER NOT NULL, `expo` INTEGER NOT NULL, `expoEffective` INTEGER NOT NULL, `enlarge` INTEGER NOT NULL, `lastExpo` INTEGER NOT NULL, `isFav` INTEGER NOT NULL, `beautyScore` REAL NOT NULL, PRIMARY KEY(`hash`))", "CREATE TABLE IF NOT EXISTS `PhotoData` (`localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `userId` TEXT, `mimeType` TEXT, `dateTaken` INTEGER NOT NULL, `isFront` INTEGER, `locationKey` INTEGER NOT NULL, `bucketDisplayName` TEXT, `holiday` INTEGER NOT NULL, `beautyScore` REAL NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `city` TEXT, `country` TEXT, `isHome` INTEGER, `isCompany` INTEGER, `isHomeCity` INTEGER, `aoiName` TEXT, `aoiId` INTEGER NOT NULL, `aoiLevel1` INTEGER NOT NULL, `aoiLevel2` INTEGER NOT NULL, `aoiLevel3` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `vector` TEXT, `extra` TEXT, PRIMARY KEY(`hash`))", "CREATE TABLE IF NOT EXISTS `PhotoLabelConnect` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localId` TEXT, `hash` TEXT NOT NULL, `path` TEXT, `labelId` INTEGER NOT NULL, `conf` REAL NOT NULL)", "CREATE UNIQUE INDEX IF NOT EXISTS `index_PhotoLabelConnect_hash_labelId` ON `PhotoLabelConnect` (`hash`, `labelId`)");
                // The last three entity tables, plus room_master_table, which holds the identity
                // hash checked on later opens.
                a_2.h(supportDatabase, "CREATE TABLE IF NOT EXISTS `SocialGroup` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupType` TEXT, `closure` REAL NOT NULL, `tageIds` TEXT, `coreTagId` TEXT)", "CREATE TABLE IF NOT EXISTS `StoryItemResult` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `resultId` TEXT NOT NULL, `storyType` TEXT, `photoId` TEXT, `photoPath` TEXT, `title` TEXT, `coverId` TEXT, `coverPath` TEXT, `isRecommendation` TEXT, `storageTime` INTEGER NOT NULL, `localeCountry` TEXT, `localeLanguage` TEXT, `titleVariable` TEXT)", "CREATE TABLE IF NOT EXISTS `CentralPerson` (`tagId` TEXT NOT NULL, `centralPersonRank` REAL NOT NULL, PRIMARY KEY(`tagId`))", "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps a single row, so running creation again
                // overwrites the hash instead of adding a row. The value written here is the same
                // string passed to RoomOpenHelper below, and the two must stay identical.
                supportDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'facff9b3730afec5c2e28277f4a68f2e')");
            }

            // Drops the twelve entity tables. Room then rebuilds them through createAllTables, so
            // every stored row is lost.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportDatabase) {
                // Each DROP uses IF EXISTS, so a file where some tables were never created is
                // still cleared without error. room_master_table is not dropped here; its single
                // row is overwritten when createAllTables runs again.
                a_2.h(supportDatabase, "DROP TABLE IF EXISTS `Face`", "DROP TABLE IF EXISTS `FaceTagInfo`", "DROP TABLE IF EXISTS `Label`", "DROP TABLE IF EXISTS `Person`");
                a_2.h(supportDatabase, "DROP TABLE IF EXISTS `PersonRelation`", "DROP TABLE IF EXISTS `PersonConcurrent`", "DROP TABLE IF EXISTS `PhotoBehaviorData`", "DROP TABLE IF EXISTS `PhotoData`");
                a_2.h(supportDatabase, "DROP TABLE IF EXISTS `PhotoLabelConnect`", "DROP TABLE IF EXISTS `SocialGroup`", "DROP TABLE IF EXISTS `StoryItemResult`", "DROP TABLE IF EXISTS `CentralPerson`");
                // mCallbacks is null when no RoomDatabase.Callback was registered, and in that
                // case notification is skipped.
                if (StoryDatabaseManager_Impl.this.mCallbacks != null) {
                    // The size is read once before the loop. Callbacks are then told of the
                    // destructive migration in list order, after the tables are gone.
                    int size = StoryDatabaseManager_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) StoryDatabaseManager_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportDatabase);
                    }
                }
            }

            // Runs after the tables of a new file exist, and only forwards the event to each
            // registered callback in list order.
            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase supportDatabase) {
                // Same null guard as in dropAllTables: with no registered callbacks there is
                // nothing to notify.
                if (StoryDatabaseManager_Impl.this.mCallbacks != null) {
                    int size = StoryDatabaseManager_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) StoryDatabaseManager_Impl.this.mCallbacks.get(i)).onCreate(supportDatabase);
                    }
                }
            }

            // Runs on each successful open, after creation or migration has finished and the
            // schema check has passed.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportDatabase) {
                // The connection is stored before anything else, so the tracker setup and the
                // callbacks below work against this same open database.
                StoryDatabaseManager_Impl.this.mDatabase = supportDatabase;
                // The invalidation tracker is set up on this connection before the user callbacks
                // run, so it is in place for any queries those callbacks make.
                StoryDatabaseManager_Impl.this.internalInitInvalidationTracker(supportDatabase);
                // Callbacks get onOpen only after the field and the tracker above are set.
                if (StoryDatabaseManager_Impl.this.mCallbacks != null) {
                    int size = StoryDatabaseManager_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) StoryDatabaseManager_Impl.this.mCallbacks.get(i)).onOpen(supportDatabase);
                    }
                }
            }

            // Runs before any migration steps are applied.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportDatabase) {
                // Removes FTS content-sync triggers so they cannot fire while a migration reshapes
                // tables. All CREATE statements in this schema are plain tables, not virtual FTS
                // tables.
                DBUtil.dropFtsSyncTriggers(supportDatabase);
            }

            // Empty: this schema defines no work to run after a migration.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportDatabase) {
            }

            // Checks the twelve tables in creation order and returns at the first mismatch, so a
            // failure message names only the first table that differs. A valid result is returned
            // only after all twelve match.
            @Override // androidx.room.RoomOpenHelper.Delegate
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportDatabase) {
                // The capacity of 14 equals the number of columns in Face's CREATE statement. Each
                // Column gives the name, declared type, not-null flag, primary-key position (0
                // means not in the key, 1 means the first key column), a null default and a
                // creation marker. These are compared with what SQLite reports for the live table.
                HashMap hashMap = new HashMap(14);
                // _id is not null and at key position 1, matching INTEGER PRIMARY KEY
                // AUTOINCREMENT NOT NULL in the DDL.
                hashMap.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap.put("localId", new TableInfo.Column("localId", "TEXT", false, 0, null, 1));
                hashMap.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, 1));
                hashMap.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                hashMap.put("localFaceId", new TableInfo.Column("localFaceId", "INTEGER", true, 0, null, 1));
                hashMap.put("conf", new TableInfo.Column("conf", "REAL", true, 0, null, 1));
                hashMap.put("coordinateX", new TableInfo.Column("coordinateX", "REAL", true, 0, null, 1));
                hashMap.put("coordinateY", new TableInfo.Column("coordinateY", "REAL", true, 0, null, 1));
                hashMap.put("height", new TableInfo.Column("height", "REAL", true, 0, null, 1));
                hashMap.put("width", new TableInfo.Column("width", "REAL", true, 0, null, 1));
                hashMap.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, 1));
                // Face stores gender and age as INTEGER, while Person stores gender as TEXT and
                // age as REAL. Declared types are compared exactly, so changing a field's type
                // without a migration fails here.
                hashMap.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, 1));
                // tagId is nullable in Face, unlike the not-null tagId key in FaceTagInfo, Person
                // and CentralPerson.
                hashMap.put("tagId", new TableInfo.Column("tagId", "TEXT", false, 0, null, 1));
                // The last Face column is passed to this call, and its returned set is used as the
                // expected foreign keys of the Face TableInfo.
                HashSet foreignKeys = b_2.i(hashMap, "portraitScore", new TableInfo.Column("portraitScore", "REAL", true, 0, null, 1), 0);
                HashSet hashSet = new HashSet(1);
                // Expected unique index. Its name, unique flag and column order (hash, then tagId)
                // must match the index created in createAllTables.
                hashSet.add(new TableInfo.Index("index_Face_hash_tagId", true, Arrays.asList("hash", "tagId")));
                TableInfo tableInfo = new TableInfo("Face", hashMap, foreignKeys, hashSet);
                // Reads the columns, foreign keys and indexes that the open file actually has for
                // Face, for the comparison below.
                TableInfo read = TableInfo.read(supportDatabase, "Face");
                if (!tableInfo.equals(read)) {
                    // The failure message names the table and its entity class, followed by the
                    // expected and found descriptions. Room reports an invalid result as an error
                    // while opening, instead of letting queries run against a mismatched table.
                    return new RoomOpenHelper.ValidationResult(false, androidx.appcompat.widget.a_2.f("Face(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.FaceDb).\n Expected:\n", tableInfo, "\n Found:\n", read));
                }
                // Capacity 4 matches FaceTagInfo's four columns.
                HashMap hashMap2 = new HashMap(4);
                hashMap2.put("tagId", new TableInfo.Column("tagId", "TEXT", true, 1, null, 1));
                hashMap2.put("groupTag", new TableInfo.Column("groupTag", "TEXT", false, 0, null, 1));
                hashMap2.put("relation", new TableInfo.Column("relation", "TEXT", false, 0, null, 1));
                HashSet foreignKeys2 = b_2.i(hashMap2, "name", new TableInfo.Column("name", "TEXT", false, 0, null, 1), 0);
                // FaceTagInfo declares no secondary index, so the expected index set is empty.
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo2 = new TableInfo("FaceTagInfo", hashMap2, foreignKeys2, hashSet2);
                TableInfo read2 = TableInfo.read(supportDatabase, "FaceTagInfo");
                if (!tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(false, androidx.appcompat.widget.a_2.f("FaceTagInfo(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.FaceTagInfoDb).\n Expected:\n", tableInfo2, "\n Found:\n", read2));
                }
                // Label has seven not-null INTEGER columns, with labelId as the only primary-key
                // column.
                HashMap hashMap3 = new HashMap(7);
                hashMap3.put("labelId", new TableInfo.Column("labelId", "INTEGER", true, 1, null, 1));
                hashMap3.put("labelType", new TableInfo.Column("labelType", "INTEGER", true, 0, null, 1));
                hashMap3.put("edit", new TableInfo.Column("edit", "INTEGER", true, 0, null, 1));
                hashMap3.put("share", new TableInfo.Column("share", "INTEGER", true, 0, null, 1));
                hashMap3.put("expoEffective", new TableInfo.Column("expoEffective", "INTEGER", true, 0, null, 1));
                hashMap3.put("enlarge", new TableInfo.Column("enlarge", "INTEGER", true, 0, null, 1));
                HashSet foreignKeys3 = b_2.i(hashMap3, "fav", new TableInfo.Column("fav", "INTEGER", true, 0, null, 1), 0);
                HashSet hashSet3 = new HashSet(0);
                TableInfo tableInfo3 = new TableInfo("Label", hashMap3, foreignKeys3, hashSet3);
                TableInfo read3 = TableInfo.read(supportDatabase, "Label");
                if (!tableInfo3.equals(read3)) {
                    return new RoomOpenHelper.ValidationResult(false, androidx.appcompat.widget.a_2.f("Label(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.LabelDb).\n Expected:\n", tableInfo3, "\n Found:\n", read3));
                }
                // Person keeps age as REAL and gender as nullable TEXT. ageUpdateTime and totalNum
                // are not null.
                HashMap hashMap4 = new HashMap(8);
                hashMap4.put("tagId", new TableInfo.Column("tagId", "TEXT", true, 1, null, 1));
                hashMap4.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
                hashMap4.put("age", new TableInfo.Column("age", "REAL", true, 0, null, 1));
                hashMap4.put("ageUpdateTime", new TableInfo.Column("ageUpdateTime", "INTEGER", true, 0, null, 1));
                hashMap4.put("totalNum", new TableInfo.Column("totalNum", "INTEGER", true, 0, null, 1));
                hashMap4.put("relation", new TableInfo.Column("relation", "TEXT", false, 0, null, 1));
                hashMap4.put("hourDistribution", new TableInfo.Column("hourDistribution", "TEXT", false, 0, null, 1));
                HashSet foreignKeys4 = b_2.i(hashMap4, "cityDistribution", new TableInfo.Column("cityDistribution", "TEXT", false, 0, null, 1), 0);
                // Person has no secondary index, matching its CREATE statement.
                HashSet hashSet4 = new HashSet(0);
                TableInfo tableInfo4 = new TableInfo("Person", hashMap4, foreignKeys4, hashSet4);
                TableInfo read4 = TableInfo.read(supportDatabase, "Person");
                if (!tableInfo4.equals(read4)) {
                    return new RoomOpenHelper.ValidationResult(false, androidx.appcompat.widget.a_2.f("Person(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonDb).\n Expected:\n", tableInfo4, "\n Found:\n", read4));
                }
                HashMap hashMap5 = new HashMap(4);
                // Surrogate key at position 1. The (source, target) pair is kept unique by the
                // index below rather than by the key.
                hashMap5.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap5.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, 1));
                hashMap5.put("target", new TableInfo.Column("target", "TEXT", true, 0, null, 1));
                HashSet foreignKeys5 = b_2.i(hashMap5, "close", new TableInfo.Column("close", "REAL", true, 0, null, 1), 0);
                HashSet hashSet5 = new HashSet(1);
                // Column order matters: an index on (target, source) would not match this
                // description.
                hashSet5.add(new TableInfo.Index("index_PersonRelation_source_target", true, Arrays.asList("source", "target")));
                TableInfo tableInfo5 = new TableInfo("PersonRelation", hashMap5, foreignKeys5, hashSet5);
                TableInfo read5 = TableInfo.read(supportDatabase, "PersonRelation");
                if (!tableInfo5.equals(read5)) {
                    return new RoomOpenHelper.ValidationResult(false, androidx.appcompat.widget.a_2.f("PersonRelation(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonRelationDb).\n Expected:\n", tableInfo5, "\n Found:\n", read5));
                }
                HashMap hashMap6 = new HashMap(6);
                // Composite key: sourcePerson is position 1 and targetPerson position 2, matching
                // PRIMARY KEY(sourcePerson, targetPerson). Swapping the two positions would fail
                // validation.
                hashMap6.put("sourcePerson", new TableInfo.Column("sourcePerson", "TEXT", true, 1, null, 1));
                hashMap6.put("targetPerson", new TableInfo.Column("targetPerson", "TEXT", true, 2, null, 1));
                hashMap6.put("concurrentNum", new TableInfo.Column("concurrentNum", "INTEGER", true, 0, null, 1));
                hashMap6.put("hourDistribution", new TableInfo.Column("hourDistribution", "TEXT", false, 0, null, 1));
                // faceDistance is a not-null REAL, while both distribution columns accept NULL.
                hashMap6.put("faceDistance", new TableInfo.Column("faceDistance", "REAL", true, 0, null, 1));
                HashSet foreignKeys6 = b_2.i(hashMap6, "cityDistribution", new TableInfo.Column("cityDistribution", "TEXT", false, 0, null, 1), 0);
                HashSet hashSet6 = new HashSet(0);
                TableInfo tableInfo6 = new TableInfo("PersonConcurrent", hashMap6, foreignKeys6, hashSet6);
                TableInfo read6 = TableInfo.read(supportDatabase, "PersonConcurrent");
                if (!tableInfo6.equals(read6)) {
                    return new RoomOpenHelper.ValidationResult(false, androidx.appcompat.widget.a_2.f("PersonConcurrent(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonConcurrentDb).\n Expected:\n", tableInfo6, "\n Found:\n", read6));
                }
                // Capacity 11 matches PhotoBehaviorData's eleven columns.
                HashMap hashMap7 = new HashMap(11);
                hashMap7.put("localId", new TableInfo.Column("localId", "TEXT", false, 0, null, 1));
                // hash is the sole primary-key column here, while localId and path stay nullable.
                hashMap7.put("hash", new TableInfo.Column("hash", "TEXT", true, 1, null, 1));
                hashMap7.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                hashMap7.put("edit", new TableInfo.Column("edit", "INTEGER", true, 0, null, 1));
                hashMap7.put("share", new TableInfo.Column("share", "INTEGER", true, 0, null, 1));
                hashMap7.put("expo", new TableInfo.Column("expo", "INTEGER", true, 0, null, 1));
                hashMap7.put("expoEffective", new TableInfo.Column("expoEffective", "INTEGER", true, 0, null, 1));
                hashMap7.put("enlarge", new TableInfo.Column("enlarge", "INTEGER", true, 0, null, 1));
                hashMap7.put("lastExpo", new TableInfo.Column("lastExpo", "INTEGER", true, 0, null, 1));
                hashMap7.put("isFav", new TableInfo.Column("isFav", "INTEGER", true, 0, null, 1));
                HashSet foreignKeys7 = b_2.i(hashMap7, "beautyScore", new TableInfo.Column("beautyScore", "REAL", true, 0, null, 1), 0);
                HashSet hashSet7 = new HashSet(0);
                TableInfo tableInfo7 = new TableInfo("PhotoBehaviorData", hashMap7, foreignKeys7, hashSet7);
                TableInfo read7 = TableInfo.read(supportDatabase, "PhotoBehaviorData");
                if (!tableInfo7.equals(read7)) {
                    return new RoomOpenHelper.ValidationResult(false, androidx.appcompat.widget.a_2.f("PhotoBehaviorData(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PhotoBehaviorDataDb).\n Expected:\n", tableInfo7, "\n Found:\n", read7));
                }
                // Capacity 27 matches the 27 columns of PhotoData's CREATE statement.
                HashMap hashMap8 = new HashMap(27);
                hashMap8.put("localId", new TableInfo.Column("localId", "TEXT", false, 0, null, 1));
                hashMap8.put("hash", new TableInfo.Column("hash", "TEXT", true, 1, null, 1));
                hashMap8.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                hashMap8.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                hashMap8.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0, null, 1));
                hashMap8.put("dateTaken", new TableInfo.Column("dateTaken", "INTEGER", true, 0, null, 1));
                // isFront, isHome, isCompany and isHomeCity are the only INTEGER columns in
                // PhotoData that accept NULL. Every other INTEGER column here is NOT NULL.
                hashMap8.put("isFront", new TableInfo.Column("isFront", "INTEGER", false, 0, null, 1));
                hashMap8.put("locationKey", new TableInfo.Column("locationKey", "INTEGER", true, 0, null, 1));
                hashMap8.put("bucketDisplayName", new TableInfo.Column("bucketDisplayName", "TEXT", false, 0, null, 1));
                hashMap8.put("holiday", new TableInfo.Column("holiday", "INTEGER", true, 0, null, 1));
                hashMap8.put("beautyScore", new TableInfo.Column("beautyScore", "REAL", true, 0, null, 1));
                // lat and lon are not-null REALs, so rows without a location still need a numeric
                // value.
                hashMap8.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
                hashMap8.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, 1));
                hashMap8.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
                hashMap8.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
                hashMap8.put("isHome", new TableInfo.Column("isHome", "INTEGER", false, 0, null, 1));
                hashMap8.put("isCompany", new TableInfo.Column("isCompany", "INTEGER", false, 0, null, 1));
                hashMap8.put("isHomeCity", new TableInfo.Column("isHomeCity", "INTEGER", false, 0, null, 1));
                hashMap8.put("aoiName", new TableInfo.Column("aoiName", "TEXT", false, 0, null, 1));
                hashMap8.put("aoiId", new TableInfo.Column("aoiId", "INTEGER", true, 0, null, 1));
                hashMap8.put("aoiLevel1", new TableInfo.Column("aoiLevel1", "INTEGER", true, 0, null, 1));
                hashMap8.put("aoiLevel2", new TableInfo.Column("aoiLevel2", "INTEGER", true, 0, null, 1));
                hashMap8.put("aoiLevel3", new TableInfo.Column("aoiLevel3", "INTEGER", true, 0, null, 1));
                // width and height are INTEGER here but REAL in Face, and each table is checked
                // against its own declared type.
                hashMap8.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
                hashMap8.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                hashMap8.put("vector", new TableInfo.Column("vector", "TEXT", false, 0, null, 1));
                HashSet foreignKeys8 = b_2.i(hashMap8, "extra", new TableInfo.Column("extra", "TEXT", false, 0, null, 1), 0);
                HashSet hashSet8 = new HashSet(0);
                TableInfo tableInfo8 = new TableInfo("PhotoData", hashMap8, foreignKeys8, hashSet8);
                TableInfo read8 = TableInfo.read(supportDatabase, "PhotoData");
                if (!tableInfo8.equals(read8)) {
                    return new RoomOpenHelper.ValidationResult(false, androidx.appcompat.widget.a_2.f("PhotoData(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PhotoDataDb).\n Expected:\n", tableInfo8, "\n Found:\n", read8));
                }
                // Capacity 6 matches PhotoLabelConnect's six columns.
                HashMap hashMap9 = new HashMap(6);
                hashMap9.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap9.put("localId", new TableInfo.Column("localId", "TEXT", false, 0, null, 1));
                hashMap9.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, 1));
                hashMap9.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                hashMap9.put("labelId", new TableInfo.Column("labelId", "INTEGER", true, 0, null, 1));
                HashSet foreignKeys9 = b_2.i(hashMap9, "conf", new TableInfo.Column("conf", "REAL", true, 0, null, 1), 0);
                HashSet hashSet9 = new HashSet(1);
                // Unique on (hash, labelId) in that order, matching the index created in
                // createAllTables.
                hashSet9.add(new TableInfo.Index("index_PhotoLabelConnect_hash_labelId", true, Arrays.asList("hash", "labelId")));
                TableInfo tableInfo9 = new TableInfo("PhotoLabelConnect", hashMap9, foreignKeys9, hashSet9);
                TableInfo read9 = TableInfo.read(supportDatabase, "PhotoLabelConnect");
                if (!tableInfo9.equals(read9)) {
                    return new RoomOpenHelper.ValidationResult(false, androidx.appcompat.widget.a_2.f("PhotoLabelConnect(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PhotoLabelConnectDb).\n Expected:\n", tableInfo9, "\n Found:\n", read9));
                }
                // Capacity 5 matches SocialGroup's five columns.
                HashMap hashMap10 = new HashMap(5);
                // SocialGroup uses an autoincrement surrogate key and has no secondary index.
                hashMap10.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap10.put("groupType", new TableInfo.Column("groupType", "TEXT", false, 0, null, 1));
                hashMap10.put("closure", new TableInfo.Column("closure", "REAL", true, 0, null, 1));
                hashMap10.put("tageIds", new TableInfo.Column("tageIds", "TEXT", false, 0, null, 1));
                HashSet foreignKeys10 = b_2.i(hashMap10, "coreTagId", new TableInfo.Column("coreTagId", "TEXT", false, 0, null, 1), 0);
                HashSet hashSet10 = new HashSet(0);
                TableInfo tableInfo10 = new TableInfo("SocialGroup", hashMap10, foreignKeys10, hashSet10);
                TableInfo read10 = TableInfo.read(supportDatabase, "SocialGroup");
                if (!tableInfo10.equals(read10)) {
                    return new RoomOpenHelper.ValidationResult(false, androidx.appcompat.widget.a_2.f("SocialGroup(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.SocialGroupDb).\n Expected:\n", tableInfo10, "\n Found:\n", read10));
                }
                // Capacity 13 matches StoryItemResult's thirteen columns.
                HashMap hashMap11 = new HashMap(13);
                hashMap11.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                // resultId is NOT NULL but is neither a key nor indexed, so several rows may share
                // one resultId. Only _id is unique.
                hashMap11.put("resultId", new TableInfo.Column("resultId", "TEXT", true, 0, null, 1));
                hashMap11.put("storyType", new TableInfo.Column("storyType", "TEXT", false, 0, null, 1));
                hashMap11.put("photoId", new TableInfo.Column("photoId", "TEXT", false, 0, null, 1));
                hashMap11.put("photoPath", new TableInfo.Column("photoPath", "TEXT", false, 0, null, 1));
                hashMap11.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                hashMap11.put("coverId", new TableInfo.Column("coverId", "TEXT", false, 0, null, 1));
                hashMap11.put("coverPath", new TableInfo.Column("coverPath", "TEXT", false, 0, null, 1));
                hashMap11.put("isRecommendation", new TableInfo.Column("isRecommendation", "TEXT", false, 0, null, 1));
                // storageTime is the only not-null column besides the two keys. Every other
                // StoryItemResult column accepts NULL.
                hashMap11.put("storageTime", new TableInfo.Column("storageTime", "INTEGER", true, 0, null, 1));
                hashMap11.put("localeCountry", new TableInfo.Column("localeCountry", "TEXT", false, 0, null, 1));
                hashMap11.put("localeLanguage", new TableInfo.Column("localeLanguage", "TEXT", false, 0, null, 1));
                HashSet foreignKeys11 = b_2.i(hashMap11, "titleVariable", new TableInfo.Column("titleVariable", "TEXT", false, 0, null, 1), 0);
                HashSet hashSet11 = new HashSet(0);
                TableInfo tableInfo11 = new TableInfo("StoryItemResult", hashMap11, foreignKeys11, hashSet11);
                TableInfo read11 = TableInfo.read(supportDatabase, "StoryItemResult");
                if (!tableInfo11.equals(read11)) {
                    return new RoomOpenHelper.ValidationResult(false, androidx.appcompat.widget.a_2.f("StoryItemResult(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.StoryItemResultDb).\n Expected:\n", tableInfo11, "\n Found:\n", read11));
                }
                // CentralPerson has just two columns: the tagId key and a not-null REAL rank.
                HashMap hashMap12 = new HashMap(2);
                hashMap12.put("tagId", new TableInfo.Column("tagId", "TEXT", true, 1, null, 1));
                HashSet foreignKeys12 = b_2.i(hashMap12, "centralPersonRank", new TableInfo.Column("centralPersonRank", "REAL", true, 0, null, 1), 0);
                HashSet hashSet12 = new HashSet(0);
                TableInfo tableInfo12 = new TableInfo("CentralPerson", hashMap12, foreignKeys12, hashSet12);
                TableInfo read12 = TableInfo.read(supportDatabase, "CentralPerson");
                // For the last table the check is written the other way round, so a match leads
                // straight to the overall success result.
                if (tableInfo12.equals(read12)) {
                    // Reached only when all twelve tables matched, so no message is attached.
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // A mismatch in the last table is reported the same way as for the other eleven.
                return new RoomOpenHelper.ValidationResult(false, androidx.appcompat.widget.a_2.f("CentralPerson(com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.CentralPersonDb).\n Expected:\n", tableInfo12, "\n Found:\n", read12));
            }
        }, "facff9b3730afec5c2e28277f4a68f2e", "6978ff0992aefbdd81304351079033a9")).build());
    }

    /**
     * Room uses this tracker to notify observers when these tables are written.
     */
    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps register no shadow tables and no views. The table names must be exactly
        // the twelve created in createAllTables, or writes to a missing table would go unnoticed.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "Face", "FaceTagInfo", "Label", "Person", "PersonRelation", "PersonConcurrent", "PhotoBehaviorData", "PhotoData", "PhotoLabelConnect", "SocialGroup", "StoryItemResult", "CentralPerson");
    }

    /**
     * Deletes every row but keeps the tables, indexes and the room_master_table row. The schema
     * and identity hash therefore still match on the next open.
     */
    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread, unless main-thread queries were allowed when the
        // database was built.
        super.assertNotMainThread();
        // Opens or reuses the writable connection before the transaction starts.
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // All twelve DELETEs share one transaction, so an exception partway through rolls them
            // all back and no table is left half-cleared.
            super.beginTransaction();
            // Delete order does not matter here, because no CREATE statement declares REFERENCES
            // between these tables.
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
            // The transaction is marked successful only if every DELETE above ran without
            // throwing. Otherwise endTransaction rolls back.
            super.setTransactionSuccessful();
        } finally {
            // Runs even after a failure, so the transaction opened above is always closed before
            // the compaction steps.
            super.endTransaction();
            // A FULL checkpoint copies write-ahead log content back into the main file. The
            // returned cursor is closed at once because only the side effect is needed.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If this call was nested in an outer
            // transaction, the deletes are not yet committed and compaction is skipped.
            if (!writableDatabase.inTransaction()) {
                // Rebuilds the database file so the pages freed by the deletes are given back.
                writableDatabase.execSQL("VACUUM");
            }
        }
    }
}
