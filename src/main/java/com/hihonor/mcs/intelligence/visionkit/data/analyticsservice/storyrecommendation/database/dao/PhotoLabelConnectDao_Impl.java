/*
 * Stores, removes and looks up rows of the PhotoLabelConnect table through Room, each row holding
 * a localId, hash, path, labelId and conf. The constructor builds the insert and delete adapters
 * and two shared delete statements once, and every method below reuses them. Each write runs
 * inside a transaction that is marked successful only after its statement finishes. If the
 * statement throws, endTransaction rolls the work back. All methods block the calling thread, and
 * queryPhotoLabel selects rows by hash.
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

import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PhotoLabelConnectDb;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PhotoLabelConnectDao_Impl implements PhotoLabelConnectDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PhotoLabelConnectDb> __insertionAdapterOfPhotoLabelConnectDb;

  private final EntityDeletionOrUpdateAdapter<PhotoLabelConnectDb> __deletionAdapterOfPhotoLabelConnectDb;

  /**
   * Compiled once and pooled. Each acquire must be matched by a release, which the methods below
   * do in their finally blocks.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePhotoLabelConnectByHash;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PhotoLabelConnectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhotoLabelConnectDb = new EntityInsertionAdapter<PhotoLabelConnectDb>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an _id of 0 as NULL, while any other value, such as 7, is written as
        // is. OR REPLACE replaces a row that conflicts on a unique constraint instead of failing.
        return "INSERT OR REPLACE INTO `PhotoLabelConnect` (`_id`,`localId`,`hash`,`path`,`labelId`,`conf`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoLabelConnectDb value) {
        stmt.bindLong(1, value._id);
        // Null strings are bound as SQL NULL, so a null localId, hash or path is stored as NULL.
        if (value.localId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.localId);
        }
        if (value.hash == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.hash);
        }
        if (value.path == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.path);
        }
        stmt.bindLong(5, value.labelId);
        stmt.bindDouble(6, value.conf);
      }
    };
    this.__deletionAdapterOfPhotoLabelConnectDb = new EntityDeletionOrUpdateAdapter<PhotoLabelConnectDb>(__db) {
      @Override
      public String createQuery() {
        // Matches on _id alone, so the other fields of the passed object play no part in the
        // delete.
        return "DELETE FROM `PhotoLabelConnect` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoLabelConnectDb value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.__preparedStmtOfDeletePhotoLabelConnectByHash = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PhotoLabelConnect WHERE hash = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PhotoLabelConnect";
        return _query;
      }
    };
  }

  @Override
  public void insertPhotoLabelConnect(final List<PhotoLabelConnectDb> photoLabelConnectList) {
    // Room's check that this blocking call is not made inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a failure on any element rolls back every
      // insert in the batch.
      __insertionAdapterOfPhotoLabelConnectDb.insert(photoLabelConnectList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePhotoLabelConnect(final List<PhotoLabelConnectDb> photoLabelConnectList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per element. An _id with no matching row deletes nothing and raises
      // no error.
      __deletionAdapterOfPhotoLabelConnectDb.handleMultiple(photoLabelConnectList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePhotoLabelConnectByHash(final String hash) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePhotoLabelConnectByHash.acquire();
    int _argIndex = 1;
    // A null hash binds NULL, and hash = NULL is never true in SQL, so no rows are deleted.
    if (hash == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, hash);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so the compiled statement can be reused by the next
      // call.
      __preparedStmtOfDeletePhotoLabelConnectByHash.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
  public List<PhotoLabelConnectDb> queryPhotoLabel(final String hash) {
    final String _sql = "SELECT * FROM PhotoLabelConnect WHERE hash = ?";
    // Takes a pooled query object sized for one argument. It is returned to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null hash the WHERE clause matches nothing, so the result is an empty list.
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by column name, and the call throws if the table has no such column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfLabelId = CursorUtil.getColumnIndexOrThrow(_cursor, "labelId");
      final int _cursorIndexOfConf = CursorUtil.getColumnIndexOrThrow(_cursor, "conf");
      // Sized to the row count. No matching rows yields an empty list, never null.
      final List<PhotoLabelConnectDb> _result = new ArrayList<PhotoLabelConnectDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoLabelConnectDb _item;
        _item = new PhotoLabelConnectDb();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.localId = _cursor.getString(_cursorIndexOfLocalId);
        _item.hash = _cursor.getString(_cursorIndexOfHash);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _item.labelId = _cursor.getInt(_cursorIndexOfLabelId);
        // conf is read back as a float, although the insert binds it as a double.
        _item.conf = _cursor.getFloat(_cursorIndexOfConf);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
