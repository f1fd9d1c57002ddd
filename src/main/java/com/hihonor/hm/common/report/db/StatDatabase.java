/*
 * Provides one process-wide Room database, stored in the file hm_report_stat.db, that holds the
 * stat_info table and hands out its DAO; callers reach both through getInstance.
 */
package com.hihonor.hm.common.report.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.hihonor.hm.common.report.db.entity.StatInfo;

import converter.StatConverters;
import report.storage.StatDao;

/**
 * Description: 数据库存储统计
 */
@Database(entities = {StatInfo.class}, version = 1, exportSchema = false)
@TypeConverters({StatConverters.class})
public abstract class StatDatabase extends RoomDatabase {
    public abstract StatDao statDao();
    private static volatile StatDatabase INSTANCE;
    // Double-checked locking. The volatile INSTANCE lets the unlocked check see a fully built
    // database, and the second check inside the lock stops two racing threads from each building
    // one.
    public static StatDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (StatDatabase.class) {
                if (INSTANCE == null) {
                    // Prefers the application context so the singleton does not keep the caller's
                    // context alive.
                    Context mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    INSTANCE = Room
                            .databaseBuilder(mContext, StatDatabase.class, "hm_report_stat.db")
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
