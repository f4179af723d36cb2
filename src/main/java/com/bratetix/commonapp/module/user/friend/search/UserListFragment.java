package com.bratetix.commonapp.module.user.friend.search;

// SKELETON
public class UserListFragment extends com.bratetix.commonbase.fragment.base.BaseFragment {
    protected void onSetContentView(android.os.Bundle b) {}
}
