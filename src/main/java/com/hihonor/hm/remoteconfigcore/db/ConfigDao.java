/*
 * Room data access over the RemoteConfigs table: reads all rows, one group's rows or one row by
 * configKey, and writes or deletes rows. insertAll replaces rows sharing a configKey, while insert
 * uses Room's default abort strategy and fails on a duplicate key.
 */
package com.hihonor.hm.remoteconfigcore.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * ConfigDao
 */
@Dao
public interface ConfigDao {

    @Query("SELECT * FROM RemoteConfigs")
    List<ConfigItem> getAll() ;

    @Query("SELECT * FROM RemoteConfigs WHERE groupName = :groupName")
    List<ConfigItem> getAllByGroupName(String groupName) ;

    @Query("SELECT * FROM RemoteConfigs WHERE configKey = :key")
    ConfigItem getByKey(String key) ;

    @Insert
    void insert(ConfigItem item) ;

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ConfigItem> items) ;

    @Query("DELETE FROM RemoteConfigs")
    void clear() ;

    @Delete
    void delete(ConfigItem item) ;
}
