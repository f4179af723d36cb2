package com.bratetix.commonapp.module.dynamic.activity.event;

// SKELETON
public class DyListScrollStatusData {
}
