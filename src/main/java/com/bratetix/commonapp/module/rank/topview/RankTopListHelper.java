package com.bratetix.commonapp.module.rank.topview;

public class RankTopListHelper {}
