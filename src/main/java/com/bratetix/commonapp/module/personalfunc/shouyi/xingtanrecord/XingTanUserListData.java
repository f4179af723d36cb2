package com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord;

// SKELETON
public class XingTanUserListData {
}
