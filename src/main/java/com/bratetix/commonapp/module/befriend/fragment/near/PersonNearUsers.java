package com.bratetix.commonapp.module.befriend.fragment.near;

import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

/**
 * Nearby users, posted by UserListApi; list is null when the load failed.
 */
public class PersonNearUsers {
    public ArrayList<User> list;
}
