package com.bratetix.commonapp.module.hot.recommendview_c;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HotRecView_C extends FrameLayout {
    public HotRecView_C(Context context) {
        this(context, null);
    }

    public HotRecView_C(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
