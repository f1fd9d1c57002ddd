/*
 * Keeps the PersonRelation table of the Room database, which stores source–target pairs with a
 * `close` value. Rows can be inserted or replaced, deleted by `_id`, or all removed. The
 * constructor prepares each SQL statement once against the shared `RoomDatabase`, and the DAO
 * methods reuse them. Every write runs in its own transaction, which commits only if the statement
 * finishes without throwing.
 */
package com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonRelationDb;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PersonRelationDao_Impl implements PersonRelationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PersonRelationDb> __insertionAdapterOfPersonRelationDb;

  private final EntityDeletionOrUpdateAdapter<PersonRelationDb> __deletionAdapterOfPersonRelationDb;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public PersonRelationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPersonRelationDb = new EntityInsertionAdapter<PersonRelationDb>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` writes an `_id` of 0 as NULL rather than 0. Any other id is written as
        // given and, under OR REPLACE, overwrites the row it conflicts with.
        return "INSERT OR REPLACE INTO `PersonRelation` (`_id`,`source`,`target`,`close`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PersonRelationDb value) {
        stmt.bindLong(1, value._id);
        // `bindString` cannot take null, so a null `source` or `target` is bound as SQL NULL.
        if (value.source == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.source);
        }
        if (value.target == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.target);
        }
        stmt.bindDouble(4, value.close);
      }
    };
    this.__deletionAdapterOfPersonRelationDb = new EntityDeletionOrUpdateAdapter<PersonRelationDb>(__db) {
      @Override
      public String createQuery() {
        // Only `_id` identifies the row to delete; the entity's other fields are ignored.
        return "DELETE FROM `PersonRelation` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PersonRelationDb value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PersonRelation";
        return _query;
      }
    };
  }

  @Override
  public void insertPersonRelation(final List<PersonRelationDb> personRelationList) {
    // Refuses to run this blocking call from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction. If any row throws, `setTransactionSuccessful` is
      // never reached and `endTransaction` rolls back every row.
      __insertionAdapterOfPersonRelationDb.insert(personRelationList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePersonRelation(final List<PersonRelationDb> personRelationList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each item by its `_id`; an id with no matching row removes nothing.
      __deletionAdapterOfPersonRelationDb.handleMultiple(personRelationList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is borrowed here and released in `finally`, so it is returned for reuse
    // even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }
}
