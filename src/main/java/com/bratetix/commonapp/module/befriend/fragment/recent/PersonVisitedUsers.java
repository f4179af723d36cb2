package com.bratetix.commonapp.module.befriend.fragment.recent;

import com.bratetix.commonapp.pojo.user.AnchorResponse;

import java.util.ArrayList;

/**
 * Users that I visited, posted by UserListApi; list is null when the load failed.
 */
public class PersonVisitedUsers {
    public ArrayList<AnchorResponse> list;
}
