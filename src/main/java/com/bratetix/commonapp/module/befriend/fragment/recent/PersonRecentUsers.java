package com.bratetix.commonapp.module.befriend.fragment.recent;

import com.bratetix.commonapp.pojo.user.AnchorResponse;

import java.util.ArrayList;

/**
 * Recent visitors, posted by UserListApi; list is null when the load failed.
 */
public class PersonRecentUsers {
    public ArrayList<AnchorResponse> list;
}
