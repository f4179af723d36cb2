/*
 * Declares the Room database over five entity tables at schema version 12. That version must match
 * the last migration target registered in XmppManager, or Room cannot upgrade older files.
 */
package com.bratetix.smack.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.bratetix.smack.db.table.ChatDao;
import com.bratetix.smack.db.table.ChatRecordDao;
import com.bratetix.smack.db.table.ChatRecordTable;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.db.table.FollowDao;
import com.bratetix.smack.db.table.FollowTable;
import com.bratetix.smack.db.table.FriendDao;
import com.bratetix.smack.db.table.FriendTable;

@Database(entities = {Conversation.class, ChatTable.class, FriendTable.class, ChatRecordTable.class, FollowTable.class}, version = 12
        , exportSchema = false)
public abstract class XmppDataBase extends RoomDatabase {
    // Room supplies implementations for these abstract DAO accessors, one accessor for each entity
    // group.
    public abstract ConversationDao conversationDao();
    public abstract ChatDao chatDao();
    public abstract FriendDao friendDao();
    public abstract ChatRecordDao chatRecordDao();
    public abstract FollowDao followDao();
}
