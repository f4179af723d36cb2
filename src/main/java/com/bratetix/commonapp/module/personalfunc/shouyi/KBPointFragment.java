package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.annotation.SuppressLint;

import com.bratetix.commonapp.R;

/**
 * Earnings page of the K points (v4/user_point_list?).
 */
@SuppressLint("ValidFragment")
public class KBPointFragment extends GamePointFragment {

    public KBPointFragment() {
    }

    public KBPointFragment(BitmapData bitmapData) {
        super(bitmapData);
    }

    @Override
    protected String getPointPath() {
        return "v4/user_point_list?";
    }

    @Override
    protected int getPointName() {
        return R.string.shouyi_kb_point;
    }

    @Override
    protected String getRecordKey() {
        return "DUIHUANRECORDACTIVITY";
    }
}
