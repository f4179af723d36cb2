package com.bratetix.commonapp.module.user.view;

// SKELETON
public class UserStatusData {
}
