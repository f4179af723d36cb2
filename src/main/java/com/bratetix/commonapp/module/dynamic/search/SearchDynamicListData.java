package com.bratetix.commonapp.module.dynamic.search;

// SKELETON
public class SearchDynamicListData {
}
