package com.bratetix.commonapp.widget.view.roomuser.adminuser;

import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

/**
 * The admins of a room, as loaded for the admin list; list is null when loading failed.
 */
public class AdminListData {
    public String roomnumber;
    public ArrayList<User> list;
}
