package com.bratetix.commonapp.module.userlist.black;

// SKELETON
public class BlackUserRemoveData {
}
