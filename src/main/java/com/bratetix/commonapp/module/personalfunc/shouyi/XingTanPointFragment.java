package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.annotation.SuppressLint;

import com.bratetix.commonapp.R;

/**
 * Earnings page of the star-scout commission (v4/xingtan/yongjin?).
 */
@SuppressLint("ValidFragment")
public class XingTanPointFragment extends GamePointFragment {

    public XingTanPointFragment() {
    }

    public XingTanPointFragment(BitmapData bitmapData) {
        super(bitmapData);
    }

    @Override
    protected String getPointPath() {
        return "v4/xingtan/yongjin?";
    }

    @Override
    protected int getPointName() {
        return R.string.shouyi_xingtan_point;
    }

    @Override
    protected String getRecordKey() {
        return "XINGTANRECORDACTIVITY";
    }
}
