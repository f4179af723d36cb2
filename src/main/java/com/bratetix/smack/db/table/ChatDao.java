/*
 * Room DAO for chat message rows in table_chat: single-row lookups, insert and update with replace
 * on conflict, time-bounded queries for unsent messages and paged history, and deletion by
 * conversation. The unsent and history queries come in pairs, one filtering by remoteid for
 * one-to-one chats and one by groupid for groups. Single-row lookups return null when nothing
 * matches.
 */
package com.bratetix.smack.db.table;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface ChatDao {

    @Query("SELECT * FROM table_chat")
    List<ChatTable> getAll();

    @Query("SELECT * FROM table_chat WHERE remoteid = :remoteid LIMIT 1")
    ChatTable getByRemoteId(String remoteid);

    /**
     * The picid parameter is matched against the primary key id.
     */
    @Query("SELECT * FROM table_chat WHERE id = :picid LIMIT 1")
    ChatTable getById(long picid);
    @Query("SELECT * FROM table_chat WHERE ticket_id = :ticketid LIMIT 1")
    ChatTable getByTicketId(String ticketid);

    @Insert(onConflict = REPLACE)
    long insert(ChatTable chatTable);

    @Update(onConflict = REPLACE)
    void update(ChatTable chatTable);

    /**
     * Returns messages strictly after starttime whose issend is not 1, oldest first; Room stores
     * the boolean issend as 0 or 1.
     */
    @Query("SELECT * FROM table_chat WHERE remoteid = :remoteid AND time > :starttime AND issend != 1 ORDER BY time")
    List<ChatTable> getUnsentSince(String remoteid, long starttime);

    @Query("SELECT * FROM table_chat WHERE groupid = :remoteid AND time > :starttime AND issend != 1 ORDER BY time")
    List<ChatTable> getGroupUnsentSince(String remoteid, long starttime);

    /**
     * Walks history backwards: rows strictly before starttime, newest first, at most size rows.
     * With times 100, 200 and 300, starttime 300 and size 2, it returns 200 then 100; passing 100
     * as the next starttime fetches the following page.
     */
    @Query("SELECT * FROM table_chat WHERE remoteid = :remoteid AND time < :starttime ORDER BY time DESC LIMIT :size")
    List<ChatTable> getHistoryPage(String remoteid, long starttime, int size);

    @Query("SELECT * FROM table_chat WHERE groupid = :remoteid AND time < :starttime ORDER BY time DESC LIMIT :size")
    List<ChatTable> getGroupHistoryPage(String remoteid, long starttime, int size);

    /**
     * Returns the number of rows removed.
     */
    @Query("DELETE FROM table_chat WHERE conversation_id = :conversation")
    int deleteByConversationId(long conversation);
}
