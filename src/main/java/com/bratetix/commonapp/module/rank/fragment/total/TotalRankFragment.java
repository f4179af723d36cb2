package com.bratetix.commonapp.module.rank.fragment.total;

import android.os.Bundle;
import com.bratetix.commonbase.fragment.base.BaseFragment;

public class TotalRankFragment extends BaseFragment {
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
    }
}
