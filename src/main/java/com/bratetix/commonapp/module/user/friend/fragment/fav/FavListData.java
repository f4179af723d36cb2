package com.bratetix.commonapp.module.user.friend.fragment.fav;

import com.bratetix.commonapp.pojo.user.friend.FanFavItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The users followed by one user, a page at a time; a null list means the load failed.
 */
public class FavListData implements Serializable {
    public String userid;
    public ArrayList<FanFavItem> list;
}
