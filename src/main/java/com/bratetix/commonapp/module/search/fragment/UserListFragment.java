package com.bratetix.commonapp.module.search.fragment;

import com.bratetix.commonapp.pagination.UserListApi;

/**
 * The users, friends or not, whose name or number matches the search key (v4/search?, type
 * person), a page at a time.
 */
public class UserListFragment extends com.bratetix.commonapp.module.user.friend.search.UserListFragment {

    @Override
    protected void request(UserListApi userListApi, int page, int number, String key) {
        userListApi.searchUsers(page, number, key);
    }
}
