package com.bratetix.commonapp.module.user.friend.fragment.fan;

import com.bratetix.commonapp.pojo.user.friend.FanFavItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The fans of one user, a page at a time; a null list means the load failed.
 */
public class FanListData implements Serializable {
    public String userid;
    public ArrayList<FanFavItem> list;
}
