package com.bratetix.commonapp.module.hot.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SuperBannerView extends FrameLayout {
    public SuperBannerView(Context context) {
        this(context, null);
    }

    public SuperBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
