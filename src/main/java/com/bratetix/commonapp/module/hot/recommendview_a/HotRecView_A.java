package com.bratetix.commonapp.module.hot.recommendview_a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HotRecView_A extends FrameLayout {
    public HotRecView_A(Context context) {
        this(context, null);
    }

    public HotRecView_A(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
