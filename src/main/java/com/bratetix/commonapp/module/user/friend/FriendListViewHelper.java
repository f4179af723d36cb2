package com.bratetix.commonapp.module.user.friend;

// SKELETON
public class FriendListViewHelper {
}
