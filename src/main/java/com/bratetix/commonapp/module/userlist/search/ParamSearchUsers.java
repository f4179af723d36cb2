package com.bratetix.commonapp.module.userlist.search;

// SKELETON
public class ParamSearchUsers {
}
