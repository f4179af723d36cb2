package com.bratetix.commonapp.module.rank.fragment.day;

import android.os.Bundle;
import com.bratetix.commonbase.fragment.base.BaseFragment;

public class DayRankFragment extends BaseFragment {
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
    }
}
