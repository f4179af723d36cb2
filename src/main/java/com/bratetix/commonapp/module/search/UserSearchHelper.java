package com.bratetix.commonapp.module.search;

public class UserSearchHelper {}
