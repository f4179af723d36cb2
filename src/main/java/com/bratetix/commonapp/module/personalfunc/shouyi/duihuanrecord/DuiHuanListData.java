package com.bratetix.commonapp.module.personalfunc.shouyi.duihuanrecord;

// SKELETON
public class DuiHuanListData {
}
