package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of DynamicManager.loadLikers: the server's like count and at most the first three likers.
 */
public class LikersData implements Serializable {
    public String dynamicid;
    public String likenum;
    public ArrayList<User> likers;
}
