package com.bratetix.commonapp.module.user;

// SKELETON
public class NotifyUserData {
}
