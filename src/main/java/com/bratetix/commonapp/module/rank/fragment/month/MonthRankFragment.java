package com.bratetix.commonapp.module.rank.fragment.month;

import android.os.Bundle;
import com.bratetix.commonbase.fragment.base.BaseFragment;

public class MonthRankFragment extends BaseFragment {
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
    }
}
