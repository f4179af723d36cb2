package com.bratetix.commonapp.module.rank.fragment.online;

import android.os.Bundle;
import com.bratetix.commonbase.fragment.base.BaseFragment;

public class OnlineRankFragment extends BaseFragment {
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
    }
}
