/*
 * Room DAO for the record rows of table_chatrecord, read through getRecord and written with
 * replace on conflict.
 */
package com.bratetix.smack.db.table;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface ChatRecordDao {

    /**
     * chat类型是0的单例
     * 如有多例再修改
     */
    @Query("SELECT * FROM table_chatrecord WHERE type = 0 LIMIT 1")
    ChatRecordTable getRecord();

    /**
     * Returns the row id; with REPLACE, an existing row with the same id is overwritten.
     */
    @Insert(onConflict = REPLACE)
    long insert(ChatRecordTable record);

    @Update(onConflict = REPLACE)
    void update(ChatRecordTable record);

}
