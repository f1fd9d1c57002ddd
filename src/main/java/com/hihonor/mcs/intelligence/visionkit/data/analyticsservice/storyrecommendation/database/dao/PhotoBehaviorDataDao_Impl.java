/*
 * Stores per-photo behaviour data in the PhotoBehaviorData table and reads it back. Each row holds
 * edit, share, exposure and enlarge counts, a last-exposure value, a favourite flag and a beauty
 * score. Rows are inserted or replaced in bulk, deleted by `hash` (singly, as a list, or all at
 * once), and looked up by `hash` into a fresh `PhotoBehaviorDataDb`. The constructor prepares the
 * write statements once, and each write method wraps its statement in its own transaction. The
 * lookup borrows a pooled query and releases it after mapping the first matching row.
 */
package com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PhotoBehaviorDataDb;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoBehaviorDataDao_Impl implements PhotoBehaviorDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PhotoBehaviorDataDb> __insertionAdapterOfPhotoBehaviorDataDb;

  private final EntityDeletionOrUpdateAdapter<PhotoBehaviorDataDb> __deletionAdapterOfPhotoBehaviorDataDb;

  private final SharedSQLiteStatement __preparedStmtOfDeletePhotoBehaviorDataByHash;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PhotoBehaviorDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhotoBehaviorDataDb = new EntityInsertionAdapter<PhotoBehaviorDataDb>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that breaks a uniqueness constraint replaces the stored row
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `PhotoBehaviorData` (`localId`,`hash`,`path`,`edit`,`share`,`expo`,`expoEffective`,`enlarge`,`lastExpo`,`isFav`,`beautyScore`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoBehaviorDataDb value) {
        if (value.localId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.localId);
        }
        if (value.hash == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hash);
        }
        if (value.path == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.path);
        }
        stmt.bindLong(4, value.edit);
        stmt.bindLong(5, value.share);
        stmt.bindLong(6, value.expo);
        stmt.bindLong(7, value.expoEffective);
        stmt.bindLong(8, value.enlarge);
        stmt.bindLong(9, value.lastExpo);
        // SQLite has no boolean type, so `isFav` is stored as 1 or 0. `queryPhotoBehavior` turns
        // it back into a boolean by testing for non-zero.
        final int _tmp = value.isFav ? 1 : 0;
        stmt.bindLong(10, _tmp);
        // The score is written as a double and read back with `getFloat`, so it round-trips at
        // float precision.
        stmt.bindDouble(11, value.beautyScore);
      }
    };
    this.__deletionAdapterOfPhotoBehaviorDataDb = new EntityDeletionOrUpdateAdapter<PhotoBehaviorDataDb>(__db) {
      @Override
      public String createQuery() {
        // Entity deletion matches on `hash`, not `localId`. Every row sharing that hash is
        // removed.
        return "DELETE FROM `PhotoBehaviorData` WHERE `hash` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoBehaviorDataDb value) {
        if (value.hash == null) {
          // A null hash binds NULL, and `hash = NULL` is never true in SQL, so such an entity
          // deletes nothing.
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.hash);
        }
      }
    };
    // Runs the same SQL as the deletion adapter but takes a bare hash string instead of an entity.
    this.__preparedStmtOfDeletePhotoBehaviorDataByHash = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PhotoBehaviorData WHERE hash = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PhotoBehaviorData";
        return _query;
      }
    };
  }

  @Override
  public void insertPhotoBehaviorDataList(final List<PhotoBehaviorDataDb> photoBehaviorDataList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are inserted in one transaction, so a failure on any item rolls back the whole
      // list.
      __insertionAdapterOfPhotoBehaviorDataDb.insert(photoBehaviorDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePhotoBehaviorDataList(final List<PhotoBehaviorDataDb> photoBehaviorData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each item by its hash inside one transaction; hashes with no stored row are
      // skipped without error.
      __deletionAdapterOfPhotoBehaviorDataDb.handleMultiple(photoBehaviorData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePhotoBehaviorDataByHash(final String hash) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePhotoBehaviorDataByHash.acquire();
    // Binding happens before the transaction starts. A null hash matches no row, so the call then
    // deletes nothing.
    if (hash == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, hash);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in `finally` returns the shared statement even if the delete throws.
      __preparedStmtOfDeletePhotoBehaviorDataByHash.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Clears every row through one statement, borrowed and released in the same way as the
    // single-hash delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public PhotoBehaviorDataDb queryPhotoBehavior(final String hash) {
    final String _sql = "SELECT * FROM PhotoBehaviorData WHERE hash = ?";
    // Borrows a pooled query sized for one argument; it is released in the `finally` block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs without opening a transaction, unlike the write methods.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. A column missing from
      // the result throws here.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "edit");
      final int _cursorIndexOfShare = CursorUtil.getColumnIndexOrThrow(_cursor, "share");
      final int _cursorIndexOfExpo = CursorUtil.getColumnIndexOrThrow(_cursor, "expo");
      final int _cursorIndexOfExpoEffective = CursorUtil.getColumnIndexOrThrow(_cursor, "expoEffective");
      final int _cursorIndexOfEnlarge = CursorUtil.getColumnIndexOrThrow(_cursor, "enlarge");
      final int _cursorIndexOfLastExpo = CursorUtil.getColumnIndexOrThrow(_cursor, "lastExpo");
      final int _cursorIndexOfIsFav = CursorUtil.getColumnIndexOrThrow(_cursor, "isFav");
      final int _cursorIndexOfBeautyScore = CursorUtil.getColumnIndexOrThrow(_cursor, "beautyScore");
      final PhotoBehaviorDataDb _result;
      // Only the first matching row is mapped. For example, two rows with the same hash yield just
      // the first, and zero rows yield null.
      if(_cursor.moveToFirst()) {
        _result = new PhotoBehaviorDataDb();
        _result.localId = _cursor.getString(_cursorIndexOfLocalId);
        _result.hash = _cursor.getString(_cursorIndexOfHash);
        _result.path = _cursor.getString(_cursorIndexOfPath);
        _result.edit = _cursor.getInt(_cursorIndexOfEdit);
        _result.share = _cursor.getInt(_cursorIndexOfShare);
        _result.expo = _cursor.getInt(_cursorIndexOfExpo);
        _result.expoEffective = _cursor.getInt(_cursorIndexOfExpoEffective);
        _result.enlarge = _cursor.getInt(_cursorIndexOfEnlarge);
        // `lastExpo` is read as a long while the counters are read as ints, matching how the
        // entity's fields are declared.
        _result.lastExpo = _cursor.getLong(_cursorIndexOfLastExpo);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFav);
        _result.isFav = _tmp != 0;
        _result.beautyScore = _cursor.getFloat(_cursorIndexOfBeautyScore);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
