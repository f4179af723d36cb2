/*
 * Room DAO for table_friend. ConversationDao joins against its userid values to split
 * conversations into friend and non-friend lists.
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
public interface FriendDao {

    @Query("SELECT * FROM table_friend")
    List<FriendTable> getAll();

    /**
     * Returns the new or replaced row id.
     */
    @Insert(onConflict = REPLACE)
    long insert(FriendTable friendTable);

    @Delete
    int delete(FriendTable friendTable);

    @Update(onConflict = REPLACE)
    void update(FriendTable friendTable);

    /**
     * Deletes every row and returns the count; after this, getFriendConversations returns nothing.
     */
    @Query("delete from table_friend")
    int clear();

}
