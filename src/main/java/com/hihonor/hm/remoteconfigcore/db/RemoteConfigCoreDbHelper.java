/*
 * Opens one Room database per name suffix and runs each DAO call inside a try that catches any
 * Exception. The exception is passed to b_2.k with an operation prefix and a tag, and is not
 * rethrown. Callers therefore never see a failure: a failed write simply has no effect, and getAll
 * then returns an empty list.
 */
package com.hihonor.hm.remoteconfigcore.db;

import android.app.Application;

import androidx.room.Room;
import androidx.room.migration.Migration;

import java.util.LinkedList;
import java.util.List;

public final class RemoteConfigCoreDbHelper {
    private RemoteConfigCoreDatabase database;

    public RemoteConfigCoreDbHelper(Application application, String str) {
        Migration migration = RemoteConfigCoreDatabase.MIGRATION_1_2;
        // The suffix is appended to the file name, so "abc" opens "RemoteConfig.db_abc" and each
        // suffix gets its own file. Queries are allowed on the main thread. The two migrations let
        // a database at schema version 1 or 2 be upgraded step by step when it is opened.
        this.database = Room.databaseBuilder(application.getApplicationContext(), RemoteConfigCoreDatabase.class, "RemoteConfig.db_" + str).allowMainThreadQueries().addMigrations(RemoteConfigCoreDatabase.MIGRATION_1_2, RemoteConfigCoreDatabase.MIGRATION_2_3).build();
    }

    public void insert(final ConfigItem configItem) {
        try {
            this.database.configDao().insert(configItem);
        } catch (Exception e) {
            androidx.appcompat.widget.b_2.k(e, new StringBuilder("insert: Failed: "), "RemoteConfigCoreDbH");
        }
    }

    public void delete(final ConfigItem configItem) {
        try {
            this.database.configDao().delete(configItem);
        } catch (Exception e) {
            androidx.appcompat.widget.b_2.k(e, new StringBuilder("delete: Failed: "), "RemoteConfigCoreDbH");
        }
    }

    public final void insertAll(List<ConfigItem> list) {
        try {
            this.database.configDao().insertAll(list);
        } catch (Exception e) {
            androidx.appcompat.widget.b_2.k(e, new StringBuilder("insertAll: Failed: "), "RemoteConfigCoreDbH");
        }
    }

    public final void clear() {
        try {
            this.database.configDao().clear();
        } catch (Exception e) {
            androidx.appcompat.widget.b_2.k(e, new StringBuilder("clear: Failed: "), "RemoteConfigCoreDbH");
        }
    }

    /**
     * Always returns a new list; if the DAO query throws before addAll runs, the list is returned
     * empty.
     */
    public final LinkedList getAll() {
        LinkedList linkedList = new LinkedList();
        try {
            linkedList.addAll(this.database.configDao().getAll());
        } catch (Exception e) {
            androidx.appcompat.widget.b_2.k(e, new StringBuilder("getAll: Failed: "), "RemoteConfigCoreDbH");
        }
        return linkedList;
    }
}
