package com.bratetix.commonapp.module.user.friend.fragment.fav;

// SKELETON
public class FavListData {
}
