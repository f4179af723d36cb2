package com.bratetix.commonapp.module.search.fragment;

import android.os.Bundle;
import com.bratetix.commonbase.fragment.base.BaseFragment;

public class UserListFragment extends BaseFragment {
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
    }
}
