/*
 * Holds the shared, reusable statement that removes every row from RemoteConfigs; the DAO's clear
 * acquires it and releases it around one transaction.
 */
package com.hihonor.hm.remoteconfig.entity;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class ConfigItemDeleteAllStatement extends SharedSQLiteStatement {
    public ConfigItemDeleteAllStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM RemoteConfigs";
    }
}
