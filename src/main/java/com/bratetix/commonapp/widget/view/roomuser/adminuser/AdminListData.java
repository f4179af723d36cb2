package com.bratetix.commonapp.widget.view.roomuser.adminuser;

// SKELETON
public class AdminListData {
}
