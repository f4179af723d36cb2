package com.bratetix.commonapp.widget.view.roomuser.onlineuser;

// SKELETON
public interface OnlineUserListener {
}
