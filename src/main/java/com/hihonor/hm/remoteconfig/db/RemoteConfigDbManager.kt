/*
 * Wraps the DAO for one appId and turns every failure into a log line: writes become no-ops and
 * reads return an empty list. If database creation fails, database stays null. Each call's !! then
 * throws inside its own try, and the same catch logs it. Callers therefore cannot tell an empty
 * table from a failed read.
 */
package com.hihonor.hm.remoteconfig.db

import android.content.Context
import com.hihonor.hm.remoteconfig.entity.ConfigItem
import app.remoteconfig.RemoteConfigLogger

class RemoteConfigDbManager(appId: String, context: Context) {
    /**
     * Holds the application context, not the caller's context. A creation error leaves this null
     * instead of throwing from the constructor.
     */
    private val database = try {
        RemoteConfigDatabase.create(context.applicationContext, appId)
    } catch (e: Exception) {
        RemoteConfigLogger.error(TAG, "Failed to create RemoteConfig database: ${e.message}")
        null
    }

    fun clear() {
        try {
            database!!.getRemoteConfigDao().clear()
        } catch (e: Exception) {
            RemoteConfigLogger.error(TAG, "clear: Failed due to ${e.message}")
        }
    }

    fun getAll(): List<ConfigItem> {
        return try {
            database!!.getRemoteConfigDao().getAll()
        } catch (e: Exception) {
            RemoteConfigLogger.error(TAG, "getAll: Failed due to ${e.message}")
            listOf()
        }
    }

    /**
     * Always queries the fixed group "CategoriesGroup". Rows with any other groupName, an empty
     * one or a null one are left out.
     */
    fun getAllByGroupName(): List<ConfigItem> {
        return try {
            database!!.getRemoteConfigDao().getAllByGroupName("CategoriesGroup")
        } catch (e: Exception) {
            RemoteConfigLogger.error(TAG, "getAllByGroupName: Failed due to ${e.message}")
            listOf()
        }
    }

    /**
     * Uses the DAO's REPLACE strategy, so an item whose key is already stored overwrites that row.
     */
    fun insertAll(configItems: List<ConfigItem>) {
        try {
            database!!.getRemoteConfigDao().insertAll(configItems)
        } catch (e: Exception) {
            RemoteConfigLogger.error(TAG, "insertAll: Failed due to ${e.message}")
        }
    }

    fun delete(configItem: ConfigItem) {
        try {
            database!!.getRemoteConfigDao().delete(configItem)
        } catch (e: Exception) {
            RemoteConfigLogger.error(TAG, "delete: Failed due to ${e.message}")
        }
    }

    /**
     * The DAO's plain insert aborts on a duplicate key. Inserting an existing key therefore
     * throws, the error is logged here and the stored row stays unchanged.
     */
    fun insert(configItem: ConfigItem) {
        try {
            database!!.getRemoteConfigDao().insert(configItem)
        } catch (e: Exception) {
            RemoteConfigLogger.error(TAG, "insert: Failed due to ${e.message}")
        }
    }

    companion object {
        private const val TAG = "RemoteConfigDbManager"
    }
}
