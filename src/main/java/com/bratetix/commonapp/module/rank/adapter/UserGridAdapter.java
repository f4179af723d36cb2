package com.bratetix.commonapp.module.rank.adapter;

public class UserGridAdapter {}
