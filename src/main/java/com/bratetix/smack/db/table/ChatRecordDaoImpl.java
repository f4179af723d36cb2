/*
 * Implements ChatRecordDao against a RoomDatabase with fixed SQL. The constructor builds one
 * insert adapter and one update adapter, each binding a ChatRecordTable's id, lastMsgTime and
 * recordType in column order. insert and update run their adapter inside a transaction, and
 * getRecord maps the first cursor row back to an object.
 */
package com.bratetix.smack.db.table;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

public class ChatRecordDaoImpl implements ChatRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChatRecordTable> __insertionAdapterOfChatRecordTable;

  private final EntityDeletionOrUpdateAdapter<ChatRecordTable> __updateAdapterOfChatRecordTable;

  public ChatRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatRecordTable = new EntityInsertionAdapter<ChatRecordTable>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite picks a new row id for a fresh record; a
        // nonzero id such as 5 replaces row 5.
        return "INSERT OR REPLACE INTO `table_chatrecord`(`id`,`lastmsg_time`,`type`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatRecordTable value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.lastMsgTime);
        stmt.bindLong(3, value.recordType);
      }
    };
    this.__updateAdapterOfChatRecordTable = new EntityDeletionOrUpdateAdapter<ChatRecordTable>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once as the new value and once in the WHERE clause; if no row has
        // that id, nothing changes.
        return "UPDATE OR REPLACE `table_chatrecord` SET `id` = ?,`lastmsg_time` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatRecordTable value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.lastMsgTime);
        stmt.bindLong(3, value.recordType);
        stmt.bindLong(4, value.id);
      }
    };
  }

  @Override
  public long insert(ChatRecordTable record) {
    // endTransaction in finally commits only when setTransactionSuccessful was reached; an
    // exception from the insert rolls the change back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfChatRecordTable.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ChatRecordTable record) {
    __db.beginTransaction();
    try {
      __updateAdapterOfChatRecordTable.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ChatRecordTable getRecord() {
    final String _sql = "SELECT * FROM table_chatrecord WHERE type = 0 LIMIT 1";
    // Takes zero bind arguments; the query is released in finally so the pooled object can be
    // reused, and it must not be touched after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name once, before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLastMsgTime = _cursor.getColumnIndexOrThrow("lastmsg_time");
      final int _cursorIndexOfRecordType = _cursor.getColumnIndexOrThrow("type");
      final ChatRecordTable _result;
      // If no row has type 0, the method returns null, so callers must handle a missing record.
      if(_cursor.moveToFirst()) {
        _result = new ChatRecordTable();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.lastMsgTime = _cursor.getLong(_cursorIndexOfLastMsgTime);
        _result.recordType = _cursor.getInt(_cursorIndexOfRecordType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
