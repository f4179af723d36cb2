package com.bratetix.commonapp.module.userlist.black.adapter;

// SKELETON
public class UserListAdapter {
}
