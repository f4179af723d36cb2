package com.bratetix.commonapp.module.hot;

public class LiveListViewHelper {}
