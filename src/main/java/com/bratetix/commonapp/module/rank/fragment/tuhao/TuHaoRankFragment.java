package com.bratetix.commonapp.module.rank.fragment.tuhao;

import android.os.Bundle;
import com.bratetix.commonbase.fragment.base.BaseFragment;

public class TuHaoRankFragment extends BaseFragment {
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
    }
}
