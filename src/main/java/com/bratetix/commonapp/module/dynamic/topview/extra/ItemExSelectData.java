package com.bratetix.commonapp.module.dynamic.topview.extra;

// SKELETON
public class ItemExSelectData {
}
