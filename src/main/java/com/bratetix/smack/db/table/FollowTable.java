package com.bratetix.smack.db.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

/**
 * Same columns as FriendTable but stored in its own table, so clearing one table leaves the other
 * untouched.
 */
@Entity(tableName = "table_follow")
public class FollowTable implements Serializable {

    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo
    public String userid;
    @ColumnInfo
    public String usernumber;
    @ColumnInfo
    public String nickname;

}
