package com.bratetix.commonapp.module.user.friend.friend;

import com.bratetix.commonapp.pojo.user.friend.FanFavItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The friends of one user, a page at a time; a null list means the load failed.
 */
public class FriendListData implements Serializable {
    public String userid;
    public ArrayList<FanFavItem> list;
}
