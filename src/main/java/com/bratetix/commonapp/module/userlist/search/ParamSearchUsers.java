package com.bratetix.commonapp.module.userlist.search;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Users found by the search filters, a page at a time; a null list means the search failed.
 */
public class ParamSearchUsers implements Serializable {
    public ArrayList<User> list;
}
