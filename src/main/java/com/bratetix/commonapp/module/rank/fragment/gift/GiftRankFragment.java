package com.bratetix.commonapp.module.rank.fragment.gift;

import android.os.Bundle;
import com.bratetix.commonbase.fragment.base.BaseFragment;

public class GiftRankFragment extends BaseFragment {
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
    }
}
