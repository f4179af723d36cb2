package com.bratetix.commonapp.module.hot.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HotBannerView extends FrameLayout {
    public HotBannerView(Context context) {
        this(context, null);
    }

    public HotBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
