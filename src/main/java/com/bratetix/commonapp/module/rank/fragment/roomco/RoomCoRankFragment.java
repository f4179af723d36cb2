package com.bratetix.commonapp.module.rank.fragment.roomco;

import android.os.Bundle;
import com.bratetix.commonbase.fragment.base.BaseFragment;

public class RoomCoRankFragment extends BaseFragment {
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
    }
}
