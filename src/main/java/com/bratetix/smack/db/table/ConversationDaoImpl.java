package com.bratetix.smack.db.table;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ConversationDao on the RoomDatabase. Every write runs in its own transaction. Deleting
 * a conversation also removes its table_chat rows through the foreign key.
 */
public class ConversationDaoImpl implements ConversationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Conversation> __insertionAdapterOfConversation;

  private final EntityDeletionOrUpdateAdapter<Conversation> __deletionAdapterOfConversation;

  private final EntityDeletionOrUpdateAdapter<Conversation> __updateAdapterOfConversation;

  public ConversationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConversation = new EntityInsertionAdapter<Conversation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `table_conversation`(`id`,`remoteid`,`remotename`,`remoteavatar`,`unreadcount`,`time`,`type`,`text`,`file`,`latlng`,`giftid`,`giftname`,`giftpic`,`giftcount`,`conver_type`,`groupname`,`grouppic`,`groupid`,`address`,`lat`,`lng`,`issend`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conversation value) {
        stmt.bindLong(1, value.id);
        if (value.remoteid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.remoteid);
        }
        if (value.remotename == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.remotename);
        }
        if (value.remoteavatar == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.remoteavatar);
        }
        stmt.bindLong(5, value.unreadcount);
        stmt.bindLong(6, value.time);
        stmt.bindLong(7, value.type);
        if (value.text == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.text);
        }
        if (value.file == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.file);
        }
        if (value.latlng == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.latlng);
        }
        if (value.giftid == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.giftid);
        }
        if (value.giftname == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.giftname);
        }
        if (value.giftpic == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.giftpic);
        }
        if (value.giftcount == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.giftcount);
        }
        stmt.bindLong(15, value.conver_type);
        if (value.groupname == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.groupname);
        }
        if (value.grouppic == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.grouppic);
        }
        if (value.groupid == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.groupid);
        }
        if (value.address == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.address);
        }
        if (value.lat == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.lat);
        }
        if (value.lng == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.lng);
        }
        final int _tmp22;
        _tmp22 = value.issend ? 1 : 0;
        stmt.bindLong(22, _tmp22);
      }
    };
    this.__deletionAdapterOfConversation = new EntityDeletionOrUpdateAdapter<Conversation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `table_conversation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conversation value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfConversation = new EntityDeletionOrUpdateAdapter<Conversation>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `table_conversation` SET `id` = ?,`remoteid` = ?,`remotename` = ?,`remoteavatar` = ?,`unreadcount` = ?,`time` = ?,`type` = ?,`text` = ?,`file` = ?,`latlng` = ?,`giftid` = ?,`giftname` = ?,`giftpic` = ?,`giftcount` = ?,`conver_type` = ?,`groupname` = ?,`grouppic` = ?,`groupid` = ?,`address` = ?,`lat` = ?,`lng` = ?,`issend` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conversation value) {
        stmt.bindLong(1, value.id);
        if (value.remoteid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.remoteid);
        }
        if (value.remotename == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.remotename);
        }
        if (value.remoteavatar == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.remoteavatar);
        }
        stmt.bindLong(5, value.unreadcount);
        stmt.bindLong(6, value.time);
        stmt.bindLong(7, value.type);
        if (value.text == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.text);
        }
        if (value.file == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.file);
        }
        if (value.latlng == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.latlng);
        }
        if (value.giftid == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.giftid);
        }
        if (value.giftname == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.giftname);
        }
        if (value.giftpic == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.giftpic);
        }
        if (value.giftcount == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.giftcount);
        }
        stmt.bindLong(15, value.conver_type);
        if (value.groupname == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.groupname);
        }
        if (value.grouppic == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.grouppic);
        }
        if (value.groupid == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.groupid);
        }
        if (value.address == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.address);
        }
        if (value.lat == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.lat);
        }
        if (value.lng == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.lng);
        }
        final int _tmp22;
        _tmp22 = value.issend ? 1 : 0;
        stmt.bindLong(22, _tmp22);
        stmt.bindLong(23, value.id);
      }
    };
  }

  @Override
  public List<Conversation> getAll() {
    final String _sql = "SELECT * FROM table_conversation ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
      final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
      final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
      final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
      final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
      final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
      final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
      final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
      final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
      final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
      final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
      final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
      final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Conversation _item;
        _item = new Conversation();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
        _item.remotename = _cursor.getString(_cursorIndexOfRemotename);
        _item.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
        _item.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.text = _cursor.getString(_cursorIndexOfText);
        _item.file = _cursor.getString(_cursorIndexOfFile);
        _item.latlng = _cursor.getString(_cursorIndexOfLatlng);
        _item.giftid = _cursor.getString(_cursorIndexOfGiftid);
        _item.giftname = _cursor.getString(_cursorIndexOfGiftname);
        _item.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
        _item.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
        _item.conver_type = _cursor.getInt(_cursorIndexOfConverType);
        _item.groupname = _cursor.getString(_cursorIndexOfGroupname);
        _item.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
        _item.groupid = _cursor.getString(_cursorIndexOfGroupid);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.lat = _cursor.getString(_cursorIndexOfLat);
        _item.lng = _cursor.getString(_cursorIndexOfLng);
        final int _tmpIssend;
        _tmpIssend = _cursor.getInt(_cursorIndexOfIssend);
        _item.issend = _tmpIssend != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Conversation> getVisible() {
    final String _sql = "SELECT * FROM table_conversation  WHERE type != 7 ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
      final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
      final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
      final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
      final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
      final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
      final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
      final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
      final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
      final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
      final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
      final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
      final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Conversation _item;
        _item = new Conversation();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
        _item.remotename = _cursor.getString(_cursorIndexOfRemotename);
        _item.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
        _item.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.text = _cursor.getString(_cursorIndexOfText);
        _item.file = _cursor.getString(_cursorIndexOfFile);
        _item.latlng = _cursor.getString(_cursorIndexOfLatlng);
        _item.giftid = _cursor.getString(_cursorIndexOfGiftid);
        _item.giftname = _cursor.getString(_cursorIndexOfGiftname);
        _item.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
        _item.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
        _item.conver_type = _cursor.getInt(_cursorIndexOfConverType);
        _item.groupname = _cursor.getString(_cursorIndexOfGroupname);
        _item.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
        _item.groupid = _cursor.getString(_cursorIndexOfGroupid);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.lat = _cursor.getString(_cursorIndexOfLat);
        _item.lng = _cursor.getString(_cursorIndexOfLng);
        final int _tmpIssend;
        _tmpIssend = _cursor.getInt(_cursorIndexOfIssend);
        _item.issend = _tmpIssend != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Conversation> getGroupConversations() {
    final String _sql = "SELECT * FROM table_conversation WHERE conver_type = 1 ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
      final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
      final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
      final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
      final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
      final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
      final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
      final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
      final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
      final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
      final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
      final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
      final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Conversation _item;
        _item = new Conversation();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
        _item.remotename = _cursor.getString(_cursorIndexOfRemotename);
        _item.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
        _item.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.text = _cursor.getString(_cursorIndexOfText);
        _item.file = _cursor.getString(_cursorIndexOfFile);
        _item.latlng = _cursor.getString(_cursorIndexOfLatlng);
        _item.giftid = _cursor.getString(_cursorIndexOfGiftid);
        _item.giftname = _cursor.getString(_cursorIndexOfGiftname);
        _item.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
        _item.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
        _item.conver_type = _cursor.getInt(_cursorIndexOfConverType);
        _item.groupname = _cursor.getString(_cursorIndexOfGroupname);
        _item.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
        _item.groupid = _cursor.getString(_cursorIndexOfGroupid);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.lat = _cursor.getString(_cursorIndexOfLat);
        _item.lng = _cursor.getString(_cursorIndexOfLng);
        final int _tmpIssend;
        _tmpIssend = _cursor.getInt(_cursorIndexOfIssend);
        _item.issend = _tmpIssend != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Conversation findUnsentGroup() {
    final String _sql = "SELECT * FROM table_conversation WHERE conver_type = 1 AND issend !=1 ORDER BY time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
      final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
      final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
      final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
      final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
      final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
      final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
      final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
      final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
      final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
      final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
      final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
      final Conversation _result;
      if(_cursor.moveToFirst()) {
        _result = new Conversation();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
        _result.remotename = _cursor.getString(_cursorIndexOfRemotename);
        _result.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
        _result.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
        _result.time = _cursor.getLong(_cursorIndexOfTime);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.text = _cursor.getString(_cursorIndexOfText);
        _result.file = _cursor.getString(_cursorIndexOfFile);
        _result.latlng = _cursor.getString(_cursorIndexOfLatlng);
        _result.giftid = _cursor.getString(_cursorIndexOfGiftid);
        _result.giftname = _cursor.getString(_cursorIndexOfGiftname);
        _result.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
        _result.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
        _result.conver_type = _cursor.getInt(_cursorIndexOfConverType);
        _result.groupname = _cursor.getString(_cursorIndexOfGroupname);
        _result.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
        _result.groupid = _cursor.getString(_cursorIndexOfGroupid);
        _result.address = _cursor.getString(_cursorIndexOfAddress);
        _result.lat = _cursor.getString(_cursorIndexOfLat);
        _result.lng = _cursor.getString(_cursorIndexOfLng);
        final int _tmpIssend;
        _tmpIssend = _cursor.getInt(_cursorIndexOfIssend);
        _result.issend = _tmpIssend != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Conversation getSystemConversation() {
    final String _sql = "SELECT * FROM table_conversation WHERE type = 7 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
      final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
      final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
      final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
      final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
      final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
      final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
      final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
      final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
      final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
      final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
      final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
      final Conversation _result;
      if(_cursor.moveToFirst()) {
        _result = new Conversation();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
        _result.remotename = _cursor.getString(_cursorIndexOfRemotename);
        _result.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
        _result.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
        _result.time = _cursor.getLong(_cursorIndexOfTime);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.text = _cursor.getString(_cursorIndexOfText);
        _result.file = _cursor.getString(_cursorIndexOfFile);
        _result.latlng = _cursor.getString(_cursorIndexOfLatlng);
        _result.giftid = _cursor.getString(_cursorIndexOfGiftid);
        _result.giftname = _cursor.getString(_cursorIndexOfGiftname);
        _result.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
        _result.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
        _result.conver_type = _cursor.getInt(_cursorIndexOfConverType);
        _result.groupname = _cursor.getString(_cursorIndexOfGroupname);
        _result.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
        _result.groupid = _cursor.getString(_cursorIndexOfGroupid);
        _result.address = _cursor.getString(_cursorIndexOfAddress);
        _result.lat = _cursor.getString(_cursorIndexOfLat);
        _result.lng = _cursor.getString(_cursorIndexOfLng);
        final int _tmpIssend;
        _tmpIssend = _cursor.getInt(_cursorIndexOfIssend);
        _result.issend = _tmpIssend != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Conversation findByGroupId(String groupid) {
    final String _sql = "SELECT * FROM table_conversation WHERE groupid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
      final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
      final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
      final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
      final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
      final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
      final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
      final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
      final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
      final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
      final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
      final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
      final Conversation _result;
      if(_cursor.moveToFirst()) {
        _result = new Conversation();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
        _result.remotename = _cursor.getString(_cursorIndexOfRemotename);
        _result.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
        _result.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
        _result.time = _cursor.getLong(_cursorIndexOfTime);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.text = _cursor.getString(_cursorIndexOfText);
        _result.file = _cursor.getString(_cursorIndexOfFile);
        _result.latlng = _cursor.getString(_cursorIndexOfLatlng);
        _result.giftid = _cursor.getString(_cursorIndexOfGiftid);
        _result.giftname = _cursor.getString(_cursorIndexOfGiftname);
        _result.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
        _result.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
        _result.conver_type = _cursor.getInt(_cursorIndexOfConverType);
        _result.groupname = _cursor.getString(_cursorIndexOfGroupname);
        _result.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
        _result.groupid = _cursor.getString(_cursorIndexOfGroupid);
        _result.address = _cursor.getString(_cursorIndexOfAddress);
        _result.lat = _cursor.getString(_cursorIndexOfLat);
        _result.lng = _cursor.getString(_cursorIndexOfLng);
        final int _tmpIssend;
        _tmpIssend = _cursor.getInt(_cursorIndexOfIssend);
        _result.issend = _tmpIssend != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Conversation findByRemoteId(String remoteid) {
    final String _sql = "SELECT * FROM table_conversation WHERE remoteid = ? AND conver_type = 0 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (remoteid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, remoteid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
      final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
      final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
      final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
      final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
      final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
      final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
      final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
      final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
      final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
      final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
      final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
      final Conversation _result;
      if(_cursor.moveToFirst()) {
        _result = new Conversation();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
        _result.remotename = _cursor.getString(_cursorIndexOfRemotename);
        _result.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
        _result.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
        _result.time = _cursor.getLong(_cursorIndexOfTime);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.text = _cursor.getString(_cursorIndexOfText);
        _result.file = _cursor.getString(_cursorIndexOfFile);
        _result.latlng = _cursor.getString(_cursorIndexOfLatlng);
        _result.giftid = _cursor.getString(_cursorIndexOfGiftid);
        _result.giftname = _cursor.getString(_cursorIndexOfGiftname);
        _result.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
        _result.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
        _result.conver_type = _cursor.getInt(_cursorIndexOfConverType);
        _result.groupname = _cursor.getString(_cursorIndexOfGroupname);
        _result.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
        _result.groupid = _cursor.getString(_cursorIndexOfGroupid);
        _result.address = _cursor.getString(_cursorIndexOfAddress);
        _result.lat = _cursor.getString(_cursorIndexOfLat);
        _result.lng = _cursor.getString(_cursorIndexOfLng);
        final int _tmpIssend;
        _tmpIssend = _cursor.getInt(_cursorIndexOfIssend);
        _result.issend = _tmpIssend != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(Conversation conversation) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfConversation.insertAndReturnId(conversation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Conversation> getFriendConversations() {
    final String _sql = "SELECT table_conversation.* FROM table_conversation,table_friend WHERE table_conversation.remoteid = table_friend.userid ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
      final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
      final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
      final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
      final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
      final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
      final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
      final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
      final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
      final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
      final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
      final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
      final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Conversation _item;
        _item = new Conversation();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
        _item.remotename = _cursor.getString(_cursorIndexOfRemotename);
        _item.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
        _item.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.text = _cursor.getString(_cursorIndexOfText);
        _item.file = _cursor.getString(_cursorIndexOfFile);
        _item.latlng = _cursor.getString(_cursorIndexOfLatlng);
        _item.giftid = _cursor.getString(_cursorIndexOfGiftid);
        _item.giftname = _cursor.getString(_cursorIndexOfGiftname);
        _item.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
        _item.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
        _item.conver_type = _cursor.getInt(_cursorIndexOfConverType);
        _item.groupname = _cursor.getString(_cursorIndexOfGroupname);
        _item.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
        _item.groupid = _cursor.getString(_cursorIndexOfGroupid);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.lat = _cursor.getString(_cursorIndexOfLat);
        _item.lng = _cursor.getString(_cursorIndexOfLng);
        final int _tmpIssend;
        _tmpIssend = _cursor.getInt(_cursorIndexOfIssend);
        _item.issend = _tmpIssend != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Conversation> getNonFriendConversations() {
    final String _sql = "SELECT * FROM table_conversation WHERE table_conversation.remoteid not in (SELECT userid FROM table_friend) ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
      final int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
      final int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
      final int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
      final int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
      final int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
      final int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
      final int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
      final int _cursorIndexOfConverType = _cursor.getColumnIndexOrThrow("conver_type");
      final int _cursorIndexOfGroupname = _cursor.getColumnIndexOrThrow("groupname");
      final int _cursorIndexOfGrouppic = _cursor.getColumnIndexOrThrow("grouppic");
      final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfIssend = _cursor.getColumnIndexOrThrow("issend");
      final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Conversation _item;
        _item = new Conversation();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
        _item.remotename = _cursor.getString(_cursorIndexOfRemotename);
        _item.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
        _item.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.text = _cursor.getString(_cursorIndexOfText);
        _item.file = _cursor.getString(_cursorIndexOfFile);
        _item.latlng = _cursor.getString(_cursorIndexOfLatlng);
        _item.giftid = _cursor.getString(_cursorIndexOfGiftid);
        _item.giftname = _cursor.getString(_cursorIndexOfGiftname);
        _item.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
        _item.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
        _item.conver_type = _cursor.getInt(_cursorIndexOfConverType);
        _item.groupname = _cursor.getString(_cursorIndexOfGroupname);
        _item.grouppic = _cursor.getString(_cursorIndexOfGrouppic);
        _item.groupid = _cursor.getString(_cursorIndexOfGroupid);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.lat = _cursor.getString(_cursorIndexOfLat);
        _item.lng = _cursor.getString(_cursorIndexOfLng);
        final int _tmpIssend;
        _tmpIssend = _cursor.getInt(_cursorIndexOfIssend);
        _item.issend = _tmpIssend != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(Conversation conversation) {
    __db.beginTransaction();
    try {
      __updateAdapterOfConversation.handle(conversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Conversation conversation) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __deletionAdapterOfConversation.handle(conversation);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }
}
