/*
 * Defines the Room database that stores conversations, chat messages, friends, follows and chat
 * records in five SQLite tables. It builds the open helper, creates or checks the schema, hands
 * out lazily built DAOs and wipes all rows on request. createOpenHelper wraps the inner delegate
 * in a RoomOpenHelper, which calls createAllTables on a new file, validateMigration after
 * migrations and onOpen on every open. onOpen stores the connection in mDatabase and starts
 * invalidation tracking before user callbacks run. The DAO accessors all pass this instance to
 * their DAOs, and clearAllTables relies on the base class's transaction helpers.
 */
package com.bratetix.smack.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.os.Build;

import com.bratetix.smack.db.table.ChatDao;
import com.bratetix.smack.db.table.ChatDaoImpl;
import com.bratetix.smack.db.table.ChatRecordDao;
import com.bratetix.smack.db.table.ChatRecordDaoImpl;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.db.table.ConversationDaoImpl;
import com.bratetix.smack.db.table.FollowDao;
import com.bratetix.smack.db.table.FollowDaoImpl;
import com.bratetix.smack.db.table.FriendDao;
import com.bratetix.smack.db.table.FriendDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Supplies the DAO accessors, schema handling and clearing logic that the abstract XmppDataBase
 * declares.
 */
public class XmppDataBase_Impl extends XmppDataBase {
    /**
     * Each of these five fields caches one DAO and stays null until its accessor is first called;
     * volatile lets the unlocked fast-path read in the accessors see a fully built object
     * published by another thread.
     */
    private volatile ConversationDao _conversationDao;
    private volatile ChatRecordDao _chatRecordDao;
    private volatile FollowDao _followDao;
    private volatile ChatDao _chatDao;
    private volatile FriendDao _friendDao;

    // Creates, drops and validates the schema of version 12.
    class OpenHelperDelegate extends RoomOpenHelper.Delegate {
        /**
         * The version given here comes from createOpenHelper, and RoomOpenHelper compares it with
         * the file's stored version to decide between creating the schema and running migrations.
         */
        OpenHelperDelegate(int version) {
            super(version);
        }

        @Override
        public void createAllTables(SupportSQLiteDatabase _db) {
            // IF NOT EXISTS keeps this harmless when the table is already there; its autoincrement
            // id is the key that table_chat rows point to through conversation_id.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `table_conversation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteid` TEXT, `remotename` TEXT, `remoteavatar` TEXT, `unreadcount` INTEGER NOT NULL, `time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `text` TEXT, `file` TEXT, `latlng` TEXT, `giftid` TEXT, `giftname` TEXT, `giftpic` TEXT, `giftcount` TEXT, `conver_type` INTEGER NOT NULL, `groupname` TEXT, `grouppic` TEXT, `groupid` TEXT, `address` TEXT, `lat` TEXT, `lng` TEXT, `issend` INTEGER NOT NULL)");
            // Every chat row belongs to one conversation row, and ON DELETE CASCADE removes a
            // conversation's chat rows when that conversation is deleted, which only takes effect
            // because onOpen turns foreign keys on for the connection.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `table_chat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conversation_id` INTEGER NOT NULL, `remoteid` TEXT, `remotename` TEXT, `remoteavatar` TEXT, `time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `text` TEXT, `fileurl` TEXT, `file` TEXT, `latlng` TEXT, `issend` INTEGER NOT NULL, `interval` INTEGER NOT NULL, `success` INTEGER NOT NULL, `giftid` TEXT, `giftname` TEXT, `giftpic` TEXT, `giftcount` TEXT, `conver_type` INTEGER NOT NULL, `groupname` TEXT, `grouppic` TEXT, `groupid` TEXT, `address` TEXT, `lat` TEXT, `lng` TEXT, `reviewcount` INTEGER NOT NULL, `picid` TEXT, `picscreenshotid` TEXT, `isScreenshoted` INTEGER NOT NULL, `ticket_id` TEXT, `roomnumber` TEXT, `valied` TEXT, `netimg` TEXT, `price` TEXT, `intro` TEXT, `btnname` TEXT, `extraname` TEXT, `validtime` TEXT, `userpageid` TEXT, `dynamicid` TEXT, `productid` TEXT, FOREIGN KEY(`conversation_id`) REFERENCES `table_conversation`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            // The index speeds up lookups and cascading deletes by conversation; validateMigration
            // expects exactly this name as a non-unique index on conversation_id.
            _db.execSQL("CREATE  INDEX `index_table_chat_conversation_id` ON `table_chat` (`conversation_id`)");
            // table_friend and table_follow have the same four columns, while table_chatrecord
            // holds only a time and a type per row.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `table_friend` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userid` TEXT, `usernumber` TEXT, `nickname` TEXT)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS `table_chatrecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lastmsg_time` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS `table_follow` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userid` TEXT, `usernumber` TEXT, `nickname` TEXT)");
            // room_master_table keeps a single row under a fixed id, and INSERT OR REPLACE
            // overwrites that row rather than adding another when the schema is created again.
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // This string must equal the first hash passed to RoomOpenHelper in createOpenHelper,
            // since Room compares the stored value with the expected one when opening and rejects
            // a mismatch.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a697b5912a2b6a91236ab2002e43e314\")");
        }

        @Override
        public void dropAllTables(SupportSQLiteDatabase _db) {
            _db.execSQL("DROP TABLE IF EXISTS `table_conversation`");
            _db.execSQL("DROP TABLE IF EXISTS `table_chat`");
            _db.execSQL("DROP TABLE IF EXISTS `table_friend`");
            _db.execSQL("DROP TABLE IF EXISTS `table_chatrecord`");
            _db.execSQL("DROP TABLE IF EXISTS `table_follow`");
        }

        @Override
        protected void onCreate(SupportSQLiteDatabase _db) {
            if (XmppDataBase_Impl.this.mCallbacks != null) {
                int _size = XmppDataBase_Impl.this.mCallbacks.size();
                // The size is read once, so the loop visits the callbacks that were present when
                // it started.
                for (int _i = 0; _i < _size; _i++) {
                    ((RoomDatabase.Callback) XmppDataBase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                }
            }
        }

        @Override
        public void onOpen(SupportSQLiteDatabase _db) {
            // The connection is stored first because the invalidation tracker setup and the open
            // callbacks below, as well as later DAO work, use mDatabase.
            XmppDataBase_Impl.this.mDatabase = _db;
            // SQLite leaves foreign key enforcement off for each new connection, so it is switched
            // on at every open; without it the cascade from table_conversation to table_chat would
            // not fire.
            _db.execSQL("PRAGMA foreign_keys = ON");
            // Starts change tracking for the tables listed in createInvalidationTracker on this
            // connection.
            XmppDataBase_Impl.this.internalInitInvalidationTracker(_db);
            if (XmppDataBase_Impl.this.mCallbacks != null) {
                int _size = XmppDataBase_Impl.this.mCallbacks.size();
                for (int _i = 0; _i < _size; _i++) {
                    ((RoomDatabase.Callback) XmppDataBase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                }
            }
        }

        @Override
        protected void validateMigration(SupportSQLiteDatabase _db) {
            // The capacity of 22 equals the number of columns put below.
            HashMap<String, TableInfo.Column> _columnsTableConversation = new HashMap<>(22);
            // Column arguments are name, type, NOT NULL flag and position in the primary key; id
            // is 1 as the only key column, while a column such as unreadcount (INTEGER, true, 0)
            // is NOT NULL and outside the key.
            _columnsTableConversation.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            _columnsTableConversation.put("remoteid", new TableInfo.Column("remoteid", "TEXT", false, 0));
            _columnsTableConversation.put("remotename", new TableInfo.Column("remotename", "TEXT", false, 0));
            _columnsTableConversation.put("remoteavatar", new TableInfo.Column("remoteavatar", "TEXT", false, 0));
            _columnsTableConversation.put("unreadcount", new TableInfo.Column("unreadcount", "INTEGER", true, 0));
            _columnsTableConversation.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
            _columnsTableConversation.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
            _columnsTableConversation.put("text", new TableInfo.Column("text", "TEXT", false, 0));
            _columnsTableConversation.put("file", new TableInfo.Column("file", "TEXT", false, 0));
            _columnsTableConversation.put("latlng", new TableInfo.Column("latlng", "TEXT", false, 0));
            _columnsTableConversation.put("giftid", new TableInfo.Column("giftid", "TEXT", false, 0));
            _columnsTableConversation.put("giftname", new TableInfo.Column("giftname", "TEXT", false, 0));
            _columnsTableConversation.put("giftpic", new TableInfo.Column("giftpic", "TEXT", false, 0));
            _columnsTableConversation.put("giftcount", new TableInfo.Column("giftcount", "TEXT", false, 0));
            _columnsTableConversation.put("conver_type", new TableInfo.Column("conver_type", "INTEGER", true, 0));
            _columnsTableConversation.put("groupname", new TableInfo.Column("groupname", "TEXT", false, 0));
            _columnsTableConversation.put("grouppic", new TableInfo.Column("grouppic", "TEXT", false, 0));
            _columnsTableConversation.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0));
            _columnsTableConversation.put("address", new TableInfo.Column("address", "TEXT", false, 0));
            _columnsTableConversation.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
            _columnsTableConversation.put("lng", new TableInfo.Column("lng", "TEXT", false, 0));
            _columnsTableConversation.put("issend", new TableInfo.Column("issend", "INTEGER", true, 0));
            // Both sets are empty because table_conversation has no foreign keys or indices, so a
            // migration that adds an index here causes a mismatch.
            HashSet<TableInfo.ForeignKey> _foreignKeysTableConversation = new HashSet<>(0);
            HashSet<TableInfo.Index> _indicesTableConversation = new HashSet<>(0);
            TableInfo _infoTableConversation = new TableInfo("table_conversation", _columnsTableConversation, _foreignKeysTableConversation, _indicesTableConversation);
            // Reads the live schema of the table from the opened file so it can be compared with
            // the expected one.
            TableInfo _existingTableConversation = TableInfo.read(_db, "table_conversation");
            if (!_infoTableConversation.equals(_existingTableConversation)) {
                throw new IllegalStateException("Migration didn't properly handle table_conversation(com.bratetix.smack.db.table.Conversation).\n Expected:\n" + _infoTableConversation + "\n Found:\n" + _existingTableConversation);
            }
            // The capacity of 41 equals the number of table_chat columns listed.
            HashMap<String, TableInfo.Column> _columnsTableChat = new HashMap<>(41);
            _columnsTableChat.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            _columnsTableChat.put("conversation_id", new TableInfo.Column("conversation_id", "INTEGER", true, 0));
            _columnsTableChat.put("remoteid", new TableInfo.Column("remoteid", "TEXT", false, 0));
            _columnsTableChat.put("remotename", new TableInfo.Column("remotename", "TEXT", false, 0));
            _columnsTableChat.put("remoteavatar", new TableInfo.Column("remoteavatar", "TEXT", false, 0));
            _columnsTableChat.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
            _columnsTableChat.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
            _columnsTableChat.put("text", new TableInfo.Column("text", "TEXT", false, 0));
            _columnsTableChat.put("fileurl", new TableInfo.Column("fileurl", "TEXT", false, 0));
            _columnsTableChat.put("file", new TableInfo.Column("file", "TEXT", false, 0));
            _columnsTableChat.put("latlng", new TableInfo.Column("latlng", "TEXT", false, 0));
            _columnsTableChat.put("issend", new TableInfo.Column("issend", "INTEGER", true, 0));
            _columnsTableChat.put("interval", new TableInfo.Column("interval", "INTEGER", true, 0));
            _columnsTableChat.put("success", new TableInfo.Column("success", "INTEGER", true, 0));
            _columnsTableChat.put("giftid", new TableInfo.Column("giftid", "TEXT", false, 0));
            _columnsTableChat.put("giftname", new TableInfo.Column("giftname", "TEXT", false, 0));
            _columnsTableChat.put("giftpic", new TableInfo.Column("giftpic", "TEXT", false, 0));
            _columnsTableChat.put("giftcount", new TableInfo.Column("giftcount", "TEXT", false, 0));
            _columnsTableChat.put("conver_type", new TableInfo.Column("conver_type", "INTEGER", true, 0));
            _columnsTableChat.put("groupname", new TableInfo.Column("groupname", "TEXT", false, 0));
            _columnsTableChat.put("grouppic", new TableInfo.Column("grouppic", "TEXT", false, 0));
            _columnsTableChat.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0));
            _columnsTableChat.put("address", new TableInfo.Column("address", "TEXT", false, 0));
            _columnsTableChat.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
            _columnsTableChat.put("lng", new TableInfo.Column("lng", "TEXT", false, 0));
            _columnsTableChat.put("reviewcount", new TableInfo.Column("reviewcount", "INTEGER", true, 0));
            _columnsTableChat.put("picid", new TableInfo.Column("picid", "TEXT", false, 0));
            _columnsTableChat.put("picscreenshotid", new TableInfo.Column("picscreenshotid", "TEXT", false, 0));
            _columnsTableChat.put("isScreenshoted", new TableInfo.Column("isScreenshoted", "INTEGER", true, 0));
            _columnsTableChat.put("ticket_id", new TableInfo.Column("ticket_id", "TEXT", false, 0));
            _columnsTableChat.put("roomnumber", new TableInfo.Column("roomnumber", "TEXT", false, 0));
            _columnsTableChat.put("valied", new TableInfo.Column("valied", "TEXT", false, 0));
            _columnsTableChat.put("netimg", new TableInfo.Column("netimg", "TEXT", false, 0));
            _columnsTableChat.put("price", new TableInfo.Column("price", "TEXT", false, 0));
            _columnsTableChat.put("intro", new TableInfo.Column("intro", "TEXT", false, 0));
            _columnsTableChat.put("btnname", new TableInfo.Column("btnname", "TEXT", false, 0));
            _columnsTableChat.put("extraname", new TableInfo.Column("extraname", "TEXT", false, 0));
            _columnsTableChat.put("validtime", new TableInfo.Column("validtime", "TEXT", false, 0));
            _columnsTableChat.put("userpageid", new TableInfo.Column("userpageid", "TEXT", false, 0));
            _columnsTableChat.put("dynamicid", new TableInfo.Column("dynamicid", "TEXT", false, 0));
            _columnsTableChat.put("productid", new TableInfo.Column("productid", "TEXT", false, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysTableChat = new HashSet<>(1);
            // Arguments are the parent table, the ON DELETE action, the ON UPDATE action, then the
            // child and parent column lists; they have to mirror the FOREIGN KEY clause in
            // createAllTables.
            _foreignKeysTableChat.add(new TableInfo.ForeignKey("table_conversation", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"conversation_id"}), Arrays.asList(new String[]{"id"})));
            HashSet<TableInfo.Index> _indicesTableChat = new HashSet<>(1);
            // false marks the index as non-unique, matching the plain CREATE INDEX in
            // createAllTables.
            _indicesTableChat.add(new TableInfo.Index("index_table_chat_conversation_id", false, Arrays.asList(new String[]{"conversation_id"})));
            TableInfo _infoTableChat = new TableInfo("table_chat", _columnsTableChat, _foreignKeysTableChat, _indicesTableChat);
            TableInfo _existingTableChat = TableInfo.read(_db, "table_chat");
            if (!_infoTableChat.equals(_existingTableChat)) {
                throw new IllegalStateException("Migration didn't properly handle table_chat(com.bratetix.smack.db.table.ChatTable).\n Expected:\n" + _infoTableChat + "\n Found:\n" + _existingTableChat);
            }
            // table_friend and table_follow are checked against the same column set, differing
            // only in table name.
            HashMap<String, TableInfo.Column> _columnsTableFriend = new HashMap<>(4);
            _columnsTableFriend.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            _columnsTableFriend.put("userid", new TableInfo.Column("userid", "TEXT", false, 0));
            _columnsTableFriend.put("usernumber", new TableInfo.Column("usernumber", "TEXT", false, 0));
            _columnsTableFriend.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysTableFriend = new HashSet<>(0);
            HashSet<TableInfo.Index> _indicesTableFriend = new HashSet<>(0);
            TableInfo _infoTableFriend = new TableInfo("table_friend", _columnsTableFriend, _foreignKeysTableFriend, _indicesTableFriend);
            TableInfo _existingTableFriend = TableInfo.read(_db, "table_friend");
            if (!_infoTableFriend.equals(_existingTableFriend)) {
                throw new IllegalStateException("Migration didn't properly handle table_friend(com.bratetix.smack.db.table.FriendTable).\n Expected:\n" + _infoTableFriend + "\n Found:\n" + _existingTableFriend);
            }
            // table_chatrecord has two NOT NULL integer columns besides its key.
            HashMap<String, TableInfo.Column> _columnsTableChatrecord = new HashMap<>(3);
            _columnsTableChatrecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            _columnsTableChatrecord.put("lastmsg_time", new TableInfo.Column("lastmsg_time", "INTEGER", true, 0));
            _columnsTableChatrecord.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysTableChatrecord = new HashSet<>(0);
            HashSet<TableInfo.Index> _indicesTableChatrecord = new HashSet<>(0);
            TableInfo _infoTableChatrecord = new TableInfo("table_chatrecord", _columnsTableChatrecord, _foreignKeysTableChatrecord, _indicesTableChatrecord);
            TableInfo _existingTableChatrecord = TableInfo.read(_db, "table_chatrecord");
            if (!_infoTableChatrecord.equals(_existingTableChatrecord)) {
                throw new IllegalStateException("Migration didn't properly handle table_chatrecord(com.bratetix.smack.db.table.ChatRecord).\n Expected:\n" + _infoTableChatrecord + "\n Found:\n" + _existingTableChatrecord);
            }
            HashMap<String, TableInfo.Column> _columnsTableFollow = new HashMap<>(4);
            _columnsTableFollow.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            _columnsTableFollow.put("userid", new TableInfo.Column("userid", "TEXT", false, 0));
            _columnsTableFollow.put("usernumber", new TableInfo.Column("usernumber", "TEXT", false, 0));
            _columnsTableFollow.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysTableFollow = new HashSet<>(0);
            HashSet<TableInfo.Index> _indicesTableFollow = new HashSet<>(0);
            TableInfo _infoTableFollow = new TableInfo("table_follow", _columnsTableFollow, _foreignKeysTableFollow, _indicesTableFollow);
            TableInfo _existingTableFollow = TableInfo.read(_db, "table_follow");
            if (!_infoTableFollow.equals(_existingTableFollow)) {
                throw new IllegalStateException("Migration didn't properly handle table_follow(com.bratetix.smack.db.table.FollowTable).\n Expected:\n" + _infoTableFollow + "\n Found:\n" + _existingTableFollow);
            }
        }
    }

    @Override
    public ConversationDao conversationDao() {
        if (this._conversationDao != null) {
            return this._conversationDao;
        }
        ConversationDao conversationDao;
        synchronized (this) {
            if (this._conversationDao == null) {
                // The DAO gets this database, so its queries run through the connection and
                // transactions managed here.
                this._conversationDao = new ConversationDaoImpl(this);
            }
            // The field is copied into a local inside the lock so the return value does not depend
            // on another read of the field.
            conversationDao = this._conversationDao;
        }
        return conversationDao;
    }

    @Override
    public ChatRecordDao chatRecordDao() {
        if (this._chatRecordDao != null) {
            return this._chatRecordDao;
        }
        ChatRecordDao chatRecordDao;
        synchronized (this) {
            if (this._chatRecordDao == null) {
                this._chatRecordDao = new ChatRecordDaoImpl(this);
            }
            chatRecordDao = this._chatRecordDao;
        }
        return chatRecordDao;
    }

    @Override
    public ChatDao chatDao() {
        if (this._chatDao != null) {
            return this._chatDao;
        }
        ChatDao chatDao;
        synchronized (this) {
            if (this._chatDao == null) {
                this._chatDao = new ChatDaoImpl(this);
            }
            chatDao = this._chatDao;
        }
        return chatDao;
    }

    @Override
    public FollowDao followDao() {
        if (this._followDao != null) {
            return this._followDao;
        }
        FollowDao followDao;
        synchronized (this) {
            if (this._followDao == null) {
                this._followDao = new FollowDaoImpl(this);
            }
            followDao = this._followDao;
        }
        return followDao;
    }

    @Override
    public FriendDao friendDao() {
        if (this._friendDao != null) {
            return this._friendDao;
        }
        FriendDao friendDao;
        synchronized (this) {
            if (this._friendDao == null) {
                this._friendDao = new FriendDaoImpl(this);
            }
            friendDao = this._friendDao;
        }
        return friendDao;
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Foreign key checks are deferred where supported, otherwise switched off while clearing.
        boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= 21;
        try {
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            if (_supportsDeferForeignKeys) {
                // defer_foreign_keys is reset when each transaction ends, so it is set inside the
                // transaction; violations are then counted only at commit, when all five tables
                // are already empty, so the order of the DELETEs cannot fail part way through.
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            _db.execSQL("DELETE FROM `table_conversation`");
            _db.execSQL("DELETE FROM `table_chat`");
            _db.execSQL("DELETE FROM `table_friend`");
            _db.execSQL("DELETE FROM `table_chatrecord`");
            _db.execSQL("DELETE FROM `table_follow`");
            // Without this mark, endTransaction rolls back and every DELETE is undone.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                // Restores the enforcement that onOpen turned on, so older devices keep cascading
                // deletes after clearing.
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // A full checkpoint copies the write-ahead log into the main file; the returned cursor
            // is closed at once since only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds
            // an outer transaction, and the freed space is then only reclaimed later.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Lists the table names the tracker watches; each must match a table created in
        // createAllTables, or observers of that table get no change notices.
        return new InvalidationTracker(this, "table_conversation", "table_chat", "table_friend", "table_chatrecord", "table_follow");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Passes schema version 12 and two hashes: the first must equal the value written into
        // room_master_table by createAllTables, and the second is an alternative value that
        // RoomOpenHelper also accepts when checking an existing file.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new OpenHelperDelegate(12), "a697b5912a2b6a91236ab2002e43e314", "b090175e10587c6436147ab1eefded9b");
        // The configuration carries the context, the file name and the RoomOpenHelper callback, so
        // create, upgrade and open events from the platform all pass through the delegate above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory comes from the builder configuration, so the actual SQLite open helper
        // implementation can be swapped without changing this class.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }
}
