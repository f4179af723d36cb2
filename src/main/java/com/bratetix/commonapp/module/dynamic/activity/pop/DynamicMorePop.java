package com.bratetix.commonapp.module.dynamic.activity.pop;

// SKELETON
public class DynamicMorePop {
}
