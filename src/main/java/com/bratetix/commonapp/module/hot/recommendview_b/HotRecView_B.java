package com.bratetix.commonapp.module.hot.recommendview_b;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HotRecView_B extends FrameLayout {
    public HotRecView_B(Context context) {
        this(context, null);
    }

    public HotRecView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
