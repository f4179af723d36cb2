package com.bratetix.commonapp.module.userlist.roomuser;

import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The users now in a room; a null list means the load failed.
 */
public class RoomOnlineListData implements Serializable {
    public String roomnumber;
    public ArrayList<RoomUser> list;
}
