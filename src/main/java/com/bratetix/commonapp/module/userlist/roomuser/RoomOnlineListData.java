package com.bratetix.commonapp.module.userlist.roomuser;

// SKELETON
public class RoomOnlineListData {
}
