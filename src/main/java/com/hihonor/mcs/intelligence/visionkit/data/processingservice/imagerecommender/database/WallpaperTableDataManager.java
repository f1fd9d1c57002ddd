/*
 * Declares the Room database over the WallPaper table of WallPaperEntity rows at schema version 2,
 * together with a migration from version 1 to 2 that renames columns in place.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.imagerecommender.database;

import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import app.wallpaper.WallPaperEntity;

/**
 * 壁纸库数据表
 */
@Database(entities = {WallPaperEntity.class}, version = 2, exportSchema = false)
public abstract class WallpaperTableDataManager extends RoomDatabase {
    /**
     * 数据库分表更新规则
     **/
    static {
        new Migration(1, 2) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL("ALTER TABLE WallPaper RENAME dofCompLabelUnInFoldState TO dofCompLabelInUnFoldState");
                // These three renames swap the names of two columns, parking one under tempName
                // first, because renaming a column to a name still held by another column would
                // fail.
                database.execSQL("ALTER TABLE WallPaper RENAME nDofCompClipVtrInFoldState TO tempName");
                database.execSQL("ALTER TABLE WallPaper RENAME nDofCompLabelInFoldState TO nDofCompClipVtrInFoldState");
                database.execSQL("ALTER TABLE WallPaper RENAME tempName TO nDofCompLabelInFoldState");
            }
        };
    }
}
