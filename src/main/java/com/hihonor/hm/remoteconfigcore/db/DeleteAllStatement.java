/*
 * Supplies the statement that empties the RemoteConfigs table; Room reuses one compiled copy
 * through acquire and release.
 */
package com.hihonor.hm.remoteconfigcore.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class DeleteAllStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM RemoteConfigs";
    }

    public DeleteAllStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
