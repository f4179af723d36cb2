package com.bratetix.commonapp.module.rank.fragment.zhubo;

import android.os.Bundle;
import com.bratetix.commonbase.fragment.base.BaseFragment;

public class ZhuBoRankFragment extends BaseFragment {
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
    }
}
