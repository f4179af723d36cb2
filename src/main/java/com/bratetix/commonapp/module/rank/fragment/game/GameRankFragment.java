package com.bratetix.commonapp.module.rank.fragment.game;

import android.os.Bundle;
import com.bratetix.commonbase.fragment.base.BaseFragment;

public class GameRankFragment extends BaseFragment {
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
    }
}
