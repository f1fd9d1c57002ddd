/*
 * Writes and clears rows of the SocialGroup table through Room, each row holding a groupType,
 * closure, tageIds and coreTagId. The constructor prepares one insert adapter, one delete adapter
 * and one shared statement that deletes every row. Each public method runs blocking on the
 * caller's thread inside its own transaction, which commits only if the statement completes
 * without throwing.
 */
package com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.SocialGroupDb;

import java.util.List;

@SuppressWarnings("unchecked")
public final class SocialGroupDao_Impl implements SocialGroupDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SocialGroupDb> __insertionAdapterOfSocialGroupDb;

  private final EntityDeletionOrUpdateAdapter<SocialGroupDb> __deletionAdapterOfSocialGroupDb;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public SocialGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSocialGroupDb = new EntityInsertionAdapter<SocialGroupDb>(__db) {
      @Override
      public String createQuery() {
        // An _id of 0 is sent as NULL through nullif. A row conflicting on a unique constraint is
        // replaced rather than rejected.
        return "INSERT OR REPLACE INTO `SocialGroup` (`_id`,`groupType`,`closure`,`tageIds`,`coreTagId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SocialGroupDb value) {
        stmt.bindLong(1, value._id);
        if (value.groupType == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupType);
        }
        // closure is a numeric value and is bound as a double with no null check.
        stmt.bindDouble(3, value.closure);
        if (value.tageIds == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.tageIds);
        }
        // The coreTageId field fills the coreTagId column, and null is stored as NULL.
        if (value.coreTageId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.coreTageId);
        }
      }
    };
    this.__deletionAdapterOfSocialGroupDb = new EntityDeletionOrUpdateAdapter<SocialGroupDb>(__db) {
      @Override
      public String createQuery() {
        // Only _id identifies the row to delete, and all other fields are ignored.
        return "DELETE FROM `SocialGroup` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SocialGroupDb value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SocialGroup";
        return _query;
      }
    };
  }

  @Override
  public void insertSocialGroups(final List<SocialGroupDb> socialGroupList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so an exception on any element undoes every insert
      // made so far.
      __insertionAdapterOfSocialGroupDb.insert(socialGroupList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSocialGroup(final List<SocialGroupDb> socialGroupList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each element by its _id, and elements with no stored row are skipped silently.
      __deletionAdapterOfSocialGroupDb.handleMultiple(socialGroupList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // Pooled statement, returned with release in the finally block so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      // With no WHERE clause every SocialGroup row is removed, and an empty table is left
      // unchanged without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }
}
