package com.bratetix.commonapp.module.user.friend.friend;

// SKELETON
public class FriendListData {
}
