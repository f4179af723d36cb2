package com.bratetix.commonapp.module.personalfunc.shouyi.shouyiconfig;

// SKELETON
public class ShouYiFragmentItem {
}
