package com.bratetix.commonapp.module.rank.data;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The users who gave an anchor the most (v4/rankinglist/person), read by Gson from the reply.
 */
public class ZhuBoTotalContribution implements Serializable {
    public ArrayList<User> list;
}
