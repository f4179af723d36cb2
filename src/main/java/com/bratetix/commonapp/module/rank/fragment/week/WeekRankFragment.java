package com.bratetix.commonapp.module.rank.fragment.week;

import android.os.Bundle;
import com.bratetix.commonbase.fragment.base.BaseFragment;

public class WeekRankFragment extends BaseFragment {
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
    }
}
