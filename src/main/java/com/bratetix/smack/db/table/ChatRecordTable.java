/*
 * Room entity for table_chatrecord, holding a record type and the time of the last message;
 * getRecord reads the row whose type is 0.
 */
package com.bratetix.smack.db.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "table_chatrecord")
public class ChatRecordTable {

    /**
     * Left at 0 on insert so the database assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    /**
     * 记录的单例的type是0
     * 如果有多例再增加
     */
    @ColumnInfo(name = "type")
    public int recordType;

    /**
     * 最后一个消息的时间
     */
    @ColumnInfo(name = "lastmsg_time")
    public long lastMsgTime;
}
