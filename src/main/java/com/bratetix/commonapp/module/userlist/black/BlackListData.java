package com.bratetix.commonapp.module.userlist.black;

import com.bratetix.commonapp.pojo.user.black.BlackUserItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the blacklist or of a room's kick list; null after a network failure.
 */
public class BlackListData implements Serializable {
    public ArrayList<BlackUserItem> list;
}
