/*
 * Room DAO for table_conversation. It lists conversations newest first by time, looks them up by
 * group id, remote id or type, and splits the list by whether remoteid matches a userid in
 * table_friend. It also inserts, updates and deletes rows.
 */
package com.bratetix.smack.db.table;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface ConversationDao {

    @Query("SELECT * FROM table_conversation ORDER BY time DESC")
    List<Conversation> getAll();

    @Query("SELECT * FROM table_conversation  WHERE type != 7 ORDER BY time DESC")
    List<Conversation> getVisible();

    @Query("SELECT * FROM table_conversation WHERE conver_type = 1 ORDER BY time DESC")
    List<Conversation> getGroupConversations();

    /**
     * Returns the latest group conversation whose issend is not 1, or null if there is none.
     */
    @Query("SELECT * FROM table_conversation WHERE conver_type = 1 AND issend !=1 ORDER BY time DESC LIMIT 1")
    Conversation findUnsentGroup();

    @Query("SELECT * FROM table_conversation WHERE type = 7 LIMIT 1")
    Conversation getSystemConversation();

    @Query("SELECT * FROM table_conversation WHERE groupid = :groupid LIMIT 1")
    Conversation findByGroupId(String groupid);

    @Query("SELECT * FROM table_conversation WHERE remoteid = :remoteid AND conver_type = 0 LIMIT 1")
    Conversation findByRemoteId(String remoteid);

    @Insert(onConflict = REPLACE)
    long insert(Conversation conversation);

    /**
     * 查询好友列表
     */
    @Query("SELECT table_conversation.* FROM table_conversation,table_friend WHERE table_conversation.remoteid = table_friend.userid ORDER BY time DESC")
    List<Conversation> getFriendConversations();

    /**
     * 查询非好友列表
     */
    @Query("SELECT * FROM table_conversation WHERE table_conversation.remoteid not in (SELECT userid FROM table_friend) ORDER BY time DESC")
    List<Conversation> getNonFriendConversations();

    @Update(onConflict = REPLACE)
    void update(Conversation conversation);

    /**
     * Matches by primary key id and returns the number of rows removed.
     */
    @Delete
    int delete(Conversation conversation);
}
