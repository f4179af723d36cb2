/*
 * Implements FollowDao against a RoomDatabase. The constructor prepares insert, delete and update
 * adapters, plus a shared statement for clear. Each write method runs one of these inside a
 * transaction that is marked successful just before returning and ended in finally, so an
 * exception rolls the change back. getAll maps every cursor row to a FollowTable. Null strings are
 * bound as NULL, and an id of 0 on insert lets the database choose the id.
 */
package com.bratetix.smack.db.table;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FollowDaoImpl implements FollowDao {
  private final RoomDatabase __db;

  /**
   * Writes id, userid, usernumber and nickname; the REPLACE form overwrites any row that has the
   * same id.
   */
  private final EntityInsertionAdapter<FollowTable> __insertionAdapterOfFollowTable;

  private final EntityDeletionOrUpdateAdapter<FollowTable> __deletionAdapterOfFollowTable;

  private final EntityDeletionOrUpdateAdapter<FollowTable> __updateAdapterOfFollowTable;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public FollowDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFollowTable = new EntityInsertionAdapter<FollowTable>(__db) {
      @Override
      public String createQuery() {
        // nullif maps id 0 to NULL, so SQLite assigns a fresh id; any other id replaces the row
        // with that id.
        return "INSERT OR REPLACE INTO `table_follow`(`id`,`userid`,`usernumber`,`nickname`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FollowTable value) {
        stmt.bindLong(1, value.id);
        // bindString cannot take null, so null strings go through bindNull and are stored as NULL.
        if (value.userid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userid);
        }
        if (value.usernumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.usernumber);
        }
        if (value.nickname == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nickname);
        }
      }
    };
    this.__deletionAdapterOfFollowTable = new EntityDeletionOrUpdateAdapter<FollowTable>(__db) {
      @Override
      public String createQuery() {
        // Deletion keys on id alone, and the object's other fields are ignored.
        return "DELETE FROM `table_follow` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FollowTable value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFollowTable = new EntityDeletionOrUpdateAdapter<FollowTable>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 and 5 both take value.id, so the id itself never changes and an unknown id
        // updates nothing.
        return "UPDATE OR REPLACE `table_follow` SET `id` = ?,`userid` = ?,`usernumber` = ?,`nickname` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FollowTable value) {
        stmt.bindLong(1, value.id);
        if (value.userid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userid);
        }
        if (value.usernumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.usernumber);
        }
        if (value.nickname == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nickname);
        }
        stmt.bindLong(5, value.id);
      }
    };
    // A reused statement for clear; acquire hands out the compiled statement and release gives it
    // back.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from table_follow";
        return _query;
      }
    };
  }

  @Override
  public long insert(FollowTable friendTable) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFollowTable.insertAndReturnId(friendTable);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(FollowTable friendTable) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows deleted, which is 0 when no row has that id.
      _total += __deletionAdapterOfFollowTable.handle(friendTable);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FollowTable friendTable) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFollowTable.handle(friendTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clear() {
    // The statement is released after endTransaction, still inside finally, so it is returned even
    // if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<FollowTable> getAll() {
    final String _sql = "SELECT * FROM table_follow";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserid = _cursor.getColumnIndexOrThrow("userid");
      final int _cursorIndexOfUsernumber = _cursor.getColumnIndexOrThrow("usernumber");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      // The list is presized to the cursor's row count; an empty table yields an empty list, never
      // null.
      final List<FollowTable> _result = new ArrayList<FollowTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FollowTable _item;
        _item = new FollowTable();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.userid = _cursor.getString(_cursorIndexOfUserid);
        _item.usernumber = _cursor.getString(_cursorIndexOfUsernumber);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both on normal return and on
      // exception.
      _cursor.close();
      _statement.release();
    }
  }
}
