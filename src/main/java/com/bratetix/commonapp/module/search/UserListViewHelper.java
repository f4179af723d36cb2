package com.bratetix.commonapp.module.search;

public class UserListViewHelper {}
