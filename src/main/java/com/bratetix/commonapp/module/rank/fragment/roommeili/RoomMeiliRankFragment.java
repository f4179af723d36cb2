package com.bratetix.commonapp.module.rank.fragment.roommeili;

import android.os.Bundle;
import com.bratetix.commonbase.fragment.base.BaseFragment;

public class RoomMeiliRankFragment extends BaseFragment {
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
    }
}
