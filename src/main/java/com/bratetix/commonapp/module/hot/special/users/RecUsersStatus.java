package com.bratetix.commonapp.module.hot.special.users;

import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

/**
 * Recommended users for the list tagged hashCode, posted by UserListApi; list is null when the
 * load failed.
 */
public class RecUsersStatus {
    public int hashCode;
    public ArrayList<User> list;
}
