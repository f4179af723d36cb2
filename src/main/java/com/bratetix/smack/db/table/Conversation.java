/*
 * Room entity for one conversation in table_conversation, holding the latest message summary, an
 * unread count, and either remote user fields or group fields. Fields marked Ignore, such as
 * isFriend, item_type, title, list and content, are not stored and come back at their defaults
 * from queries. Deleting a row cascades to its ChatTable messages.
 */
package com.bratetix.smack.db.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;

@Entity(tableName = "table_conversation")
public class Conversation implements Serializable {


    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo
    public int unreadcount;//未读消息数量
    @ColumnInfo
    public String remotename;
    @ColumnInfo
    public String remoteavatar;
    /**
     * ConversationDao compares this with table_friend.userid to split conversations into friend
     * and non-friend lists.
     */
    @ColumnInfo
    public String remoteid;
    @ColumnInfo
    public String text;
    @ColumnInfo
    public long time;
    @ColumnInfo
    public String address;
    @ColumnInfo
    public String lat;
    @ColumnInfo
    public String lng;
    @ColumnInfo
    public String latlng;
    /**
     * ConversationDao treats type 7 as the system conversation and leaves it out of getVisible.
     */
    @ColumnInfo
    public int type;
    @ColumnInfo
    public int conver_type;
    @ColumnInfo
    public boolean issend;
    @Ignore
    public boolean isFriend;
    @Ignore
    public int item_type;

    @Ignore
    public String title;

    @ColumnInfo
    public String grouppic;

    @ColumnInfo
    public String groupname;
    @ColumnInfo
    public String groupid;

    @ColumnInfo
    public String file;

    @Ignore
    public ArrayList<Conversation> list;
    @ColumnInfo
    public String giftid;
    @ColumnInfo
    public String giftname;
    @ColumnInfo
    public String giftpic;
    @ColumnInfo
    public String giftcount;

    @Ignore
    public String content;

    /**
     * @return 是否是群组
     */
    public boolean isGroup() {
        // conver_type 1 means group; ConversationDao.findByRemoteId looks only at rows with
        // conver_type 0.
        return conver_type == 1;
    }
}
