package com.bratetix.commonapp.module.dynamic.topview;

// SKELETON
public class DynamicTopData {
}
