/*
 * Room entity for one chat message in table_chat. Each row belongs to a Conversation through
 * conversation_id. The foreign key is declared with CASCADE, so deleting that conversation deletes
 * its messages, and the index on conversation_id serves these lookups and deletes. Most columns
 * are optional strings that carry message payloads such as location, gift, product, ticket and
 * picture fields. remoteid or groupid ties a row to a one-to-one chat or a group chat in the
 * ChatDao queries.
 */
package com.bratetix.smack.db.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

import static android.arch.persistence.room.ForeignKey.CASCADE;

@Entity(tableName = "table_chat",
        foreignKeys = @ForeignKey(
                entity = Conversation.class,
                parentColumns = "id",
                childColumns = "conversation_id",
                onDelete = CASCADE
        ),
        indices = @Index("conversation_id")
)
public class ChatTable implements Serializable {


    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo
    public String remotename;
    @ColumnInfo
    public String remoteavatar;
    @ColumnInfo
    public String remoteid;
    /**
     * Must hold the id of an existing Conversation row when foreign keys are enforced, and
     * ChatDao.deleteByConversationId removes rows by this value.
     */
    @ColumnInfo
    public long conversation_id;
    @ColumnInfo
    public String text;
    @ColumnInfo
    public long interval;
    /**
     * Compared with starttime in the ChatDao unsent and history queries, and used for their
     * ordering.
     */
    @ColumnInfo
    public long time;
    @ColumnInfo
    public boolean success = true;//默认发送成功
    @ColumnInfo
    public String address;
    @ColumnInfo
    public String lat;
    @ColumnInfo
    public String lng;
    @ColumnInfo
    public int reviewcount;
    @ColumnInfo
    public String intro;
    @ColumnInfo
    public String latlng;
    @ColumnInfo
    public String fileurl;
    @ColumnInfo
    public String dynamicid;
    @ColumnInfo
    public String productid;
    @ColumnInfo
    public String price;
    @ColumnInfo
    public int type;
    @ColumnInfo
    public int conver_type;
    @ColumnInfo
    public String file;
    @ColumnInfo
    public String groupname;
    @ColumnInfo
    public String grouppic;
    /**
     * The group variants of the ChatDao queries match their remoteid argument against this column.
     */
    @ColumnInfo
    public String groupid;
    @ColumnInfo
    public String extraname;
    @ColumnInfo
    public String giftid;
    @ColumnInfo
    public String giftname;
    @ColumnInfo
    public String giftpic;
    @ColumnInfo
    public boolean isScreenshoted;

    @ColumnInfo
    public String netimg;
    @ColumnInfo
    public String picid;// 图片id
    @ColumnInfo
    public String picscreenshotid;// 图片截图的id

    @ColumnInfo
    public String roomnumber;
    @ColumnInfo
    public String validtime;
    @ColumnInfo
    public String ticket_id;
    @ColumnInfo
    public String valied;

    @ColumnInfo
    public String giftcount;
    @ColumnInfo
    public String btnname;
    @ColumnInfo
    public String userpageid;

    /**
     * ChatDao's unsent queries pick rows where this is false.
     */
    @ColumnInfo
    public boolean issend;

}
