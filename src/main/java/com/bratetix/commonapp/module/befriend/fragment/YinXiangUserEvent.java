package com.bratetix.commonapp.module.befriend.fragment;

import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

/**
 * Users found by impression (category) for the list tagged hashCode, posted by UserListApi; list
 * is null when the load failed.
 */
public class YinXiangUserEvent {
    public int hashCode;
    public ArrayList<User> list;
}
