package com.bratetix.commonapp.module.userlist.search;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Users found by a keyword, a page at a time; a null list means the search failed.
 */
public class KeySearchUsers implements Serializable {
    public ArrayList<User> list;
}
