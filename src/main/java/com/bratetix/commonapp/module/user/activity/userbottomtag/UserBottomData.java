package com.bratetix.commonapp.module.user.activity.userbottomtag;

// SKELETON
public class UserBottomData {
}
