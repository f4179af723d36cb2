package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.annotation.SuppressLint;

import com.bratetix.commonapp.R;

/**
 * Earnings page of the promotion income (v4/tuiguang_shouyi?).
 */
@SuppressLint("ValidFragment")
public class TuiGuangPointFragment extends GamePointFragment {

    public TuiGuangPointFragment() {
    }

    public TuiGuangPointFragment(BitmapData bitmapData) {
        super(bitmapData);
    }

    @Override
    protected String getPointPath() {
        return "v4/tuiguang_shouyi?";
    }

    @Override
    protected int getPointName() {
        return R.string.shouyi_tuiguang_point;
    }

    @Override
    protected String getRecordKey() {
        return "TUIGUANGRECORDACTIVITY";
    }
}
