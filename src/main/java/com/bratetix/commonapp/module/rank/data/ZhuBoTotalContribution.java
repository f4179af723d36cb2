package com.bratetix.commonapp.module.rank.data;

public class ZhuBoTotalContribution {}
