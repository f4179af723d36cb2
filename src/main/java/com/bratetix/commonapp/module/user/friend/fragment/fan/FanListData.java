package com.bratetix.commonapp.module.user.friend.fragment.fan;

// SKELETON
public class FanListData {
}
