/*
 * Room generates this interface's implementation over the RemoteConfigs table, with configKey as
 * the primary key. insert uses the default abort strategy on a duplicate key, while insertAll
 * replaces the existing row. getByKey returns null when no row matches.
 */
package com.hihonor.hm.remoteconfig.entity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RemoteConfigDao {
    @Insert
    fun insert(configItem: ConfigItem)

    @Query("SELECT * FROM RemoteConfigs")
    fun getAll(): List<ConfigItem>

    @Query("SELECT * FROM RemoteConfigs WHERE configKey = :key")
    fun getByKey(key: String): ConfigItem?

    @Query("SELECT * FROM RemoteConfigs WHERE groupName = :groupName")
    fun getAllByGroupName(groupName: String): List<ConfigItem>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(configItems: List<ConfigItem>)

    @Query("DELETE FROM RemoteConfigs")
    fun clear()

    @Delete
    fun delete(configItem: ConfigItem)
}
