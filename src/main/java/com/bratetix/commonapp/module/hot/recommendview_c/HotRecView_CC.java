package com.bratetix.commonapp.module.hot.recommendview_c;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HotRecView_CC extends FrameLayout {
    public HotRecView_CC(Context context) {
        this(context, null);
    }

    public HotRecView_CC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
